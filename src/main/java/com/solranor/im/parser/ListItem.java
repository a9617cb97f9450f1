/*
 * Holds the display settings of one row in a list: texts, colours, icon, margins, border sizes,
 * alignment, badge and unread info, plus a free tag and a timestamp. Almost every setter returns
 * the same instance, so a row can be built in one chained expression, and whatever renders the row
 * reads the getters back. Nothing here draws or checks values. A field that is never set keeps its
 * default, and some defaults are read from dimension resources when the object is created.
 */
package com.solranor.im.parser;

import androidx.annotation.IntRange;

import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;

/**
 * <p>Title: ListItem</p>
 */
public class ListItem extends BaseItem<ListItem> {
    /**
     * These three are the values that setAlign's IntRange annotation accepts. The annotation is
     * checked by lint only, so nothing stops another value at run time.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * 标签内容
     **/
    private String label;

    /**
     * 标签颜色
     **/
    private int labelColor;

    /**
     * 标签提示内容
     **/
    private String labelHint;

    /**
     * 图标URL
     **/
    private String iconUrl;

    /**
     * 是否被选中
     **/
    private boolean selected;

    /**
     * 是否被勾选
     **/
    private boolean checked;

    /**
     * 预览文字
     **/
    private String preview;

    /**
     * 预览文字颜色
     **/
    private int previewTextColor;

    /**
     * 是否可点击
     **/
    private boolean clickable = true;

    /**
     * 图标ID
     **/
    private int iconDrawableId = 0;

    /**
     * 宽度
     **/
    private float width = 0;

    /**
     * 分割线颜色
     **/
    private Integer separatorColor = null;

    /**
     * 图标大小
     **/
    private int iconSize = 0;

    /**
     * 图标内层内边距
     **/
    private int iconPadding = 0;

    /**
     * 徽章数量
     **/
    private int badgeCount = 0;

    /**
     * 页边距
     **/
    private int padding = ResourceUtils.getDimension(R.dimen.D);

    /**
     * 左侧缩进
     **/
    private int indent = 0;

    /**
     * 是否需要高亮显示
     **/
    private boolean highlighted = false;

    /**
     * 左侧外边距
     **/
    private int marginLeft = ResourceUtils.getDimension(R.dimen.a0);

    /**
     * 上侧外边距
     **/
    private int marginTop = ResourceUtils.getDimension(R.dimen.a0);

    /**
     * 右侧外边距
     **/
    private int marginRight = ResourceUtils.getDimension(R.dimen.a0);

    /**
     * 下侧外边距
     **/
    private int marginBottom = ResourceUtils.getDimension(R.dimen.a0);

    /**
     * 对齐方式
     **/
    private int align = ALIGN_LEFT;

    /**
     * 时间戳
     **/
    private long timestamp;

    /**
     * 该项存储的数据
     **/
    private Object tag;

    /**
     * These stay 0 until setCorners sets all four together.
     */
    private int borderLeft, borderTop, borderRight, borderBottom;

    /**
     * This is 0 until setMaxLines is called; this class gives 0 no special meaning.
     */
    private int maxLines;

    /**
     * 未读消息数量
     **/
    private NotificationValue unreadInfo;

    /**
     * 分割线内文字内容
     **/
    private String separatorText = null;

    /**
     * Field initialisers still run here, so padding and the four margins are read through
     * ResourceUtils from R.dimen.D and R.dimen.a0 for every new row. The resources must be
     * reachable at that point.
     */
    public ListItem() {
    }

    /**
     * 属性建造式代码：设置项目对齐方式
     **/
    public ListItem setAlign(@IntRange(from = ALIGN_LEFT, to = ALIGN_RIGHT) int align) {
        // The value is stored as given; ALIGN_LEFT is the default when this is never called.
        this.align = align;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的内边距
     **/
    public ListItem setPadding(int padding) {
        // This replaces the resource-based default read at construction.
        this.padding = padding;
        return this;
    }

    /**
     * 属性建造式代码：设置项目是否被勾选
     **/
    public ListItem setChecked(boolean checked) {
        // checked and selected are separate flags, and setting one leaves the other unchanged.
        this.checked = checked;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的是否可点击
     **/
    public ListItem setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的是否高亮显示
     **/
    public ListItem setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的缩进
     **/
    public ListItem setIndent(int indent) {
        // Indent defaults to 0 and is kept apart from padding and the margins.
        this.indent = indent;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的图标URL
     **/
    public ListItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的标签内容
     **/
    public ListItem setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的标签颜色
     **/
    public ListItem setLabelColor(int color) {
        // labelColor defaults to 0 and does not appear in toString.
        this.labelColor = color;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的标签提示内容
     **/
    public ListItem setLabelHint(String labelHint) {
        this.labelHint = labelHint;
        return this;
    }

    /**
     * 属性建造式代码：设置项目图标大小
     **/
    public ListItem setIconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的备注内容
     **/
    public ListItem setPreview(String preview) {
        this.preview = preview;
        return this;
    }

    /**
     * 属性建造式代码：设置项目备注内容的颜色
     **/
    public ListItem setPreviewTextColor(int previewTextColor) {
        this.previewTextColor = previewTextColor;
        return this;
    }

    /**
     * 属性建造式代码：设置项目的外侧间隔
     **/
    public ListItem setMargins(int left, int top, int right, int bottom) {
        // All four margins are replaced together; to change one, pass the current getter values
        // for the other three.
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    /**
     * 属性建造式代码：项目图标的边缘留空
     **/
    public ListItem setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        return this;
    }

    /**
     * 属性建造式代码：设置项目是否被选中
     **/
    public ListItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * 属性建造式代码：设置分割线颜色
     **/
    public ListItem setSeparatorColor(int separatorColor) {
        // The int is boxed into the nullable field, so after this call getSeparatorColor no longer
        // returns null.
        this.separatorColor = separatorColor;
        return this;
    }

    /**
     * 属性建造式代码：设置如果存在分割线时分割线内文字
     **/
    public ListItem setSeparatorText(String separatorText) {
        // separatorText defaults to null and is stored independently of separatorColor.
        this.separatorText = separatorText;
        return this;
    }

    /**
     * 属性建造式代码：设置图标ID
     **/
    public ListItem setIconDrawableId(int iconDrawableId) {
        // iconDrawableId defaults to 0. iconUrl is a separate field, and this class does not
        // decide which of the two is used.
        this.iconDrawableId = iconDrawableId;
        return this;
    }

    /**
     * 属性建造式代码：设置TAG
     **/
    public ListItem setTag(Object tag) {
        // Any object may be stored; this class reads it only in toString.
        this.tag = tag;
        return this;
    }

    /**
     * 属性建造式代码：设置时间戳
     **/
    public ListItem setTimestamp(long timestamp) {
        // The timestamp is stored as given, with no unit assumed here, and defaults to 0.
        this.timestamp = timestamp;
        return this;
    }

    /**
     * 属性建造式代码：设置徽章数量
     **/
    public ListItem setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        return this;
    }

    /**
     * 属性建造式代码：设置未读消息信息
     **/
    public ListItem setUnreadInfo(NotificationValue info) {
        // The value is stored by reference and appears in toString under the name unreadCount.
        this.unreadInfo = info;
        return this;
    }

    /**
     * 属性建造式代码：设置项目宽度
     **/
    public ListItem setWidth(float width) {
        this.width = width;
        return this;
    }

    /**
     * 获取项目的宽度
     *
     * @return 项目的宽度
     */

    public float getWidth() {
        // This defaults to 0 when setWidth is never called.
        return width;
    }

    /**
     * 获取该项目是否被勾选
     *
     * @return 该项目是否被勾选
     */

    public boolean isChecked() {
        return checked;
    }

    /**
     * 获取该项目是否可点击
     *
     * @return 该项目是否可点击
     */
    public boolean isClickable() {
        // This defaults to true, while the other boolean flags default to false.
        return clickable;
    }

    /**
     * 获取项目是否高亮显示
     *
     * @return 获取项目是否高亮显示
     */

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * 获取该项目是否被选中
     *
     * @return 该项目是否被选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 获取向左侧稍微分隔的距离
     *
     * @return 向左侧稍微分隔的距离
     */

    public int getIndent() {
        return indent;
    }

    /**
     * 获取显示的标签
     *
     * @return 显示的标签
     */

    public String getLabel() {
        // label and the other string fields default to null.
        return label;
    }

    /**
     * 获取显示的标签颜色
     *
     * @return 显示的标签颜色
     */

    public int getLabelColor() {
        return labelColor;
    }

    /**
     * 获取显示标签的提示信息
     *
     * @return 显示标签的提示信息
     */

    public String getLabelHint() {
        return labelHint;
    }

    /**
     * 获取显示的图标链接
     *
     * @return 显示的图标链接
     */

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 获取图标大小
     *
     * @return 图标大小
     */

    public int getIconSize() {
        return iconSize;
    }

    /**
     * 获取备注内容
     *
     * @return 备注内容
     */

    public String getPreview() {
        return preview;
    }

    /**
     * 获取徽章数量
     *
     * @return 徽章数量
     */

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * 获取备注内容的颜色
     *
     * @return 备注内容的颜色
     */

    public int getPreviewTextColor() {
        return previewTextColor;
    }

    /**
     * 获取下侧外边距
     *
     * @return 下侧外边距
     */

    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * 获取左侧外边距
     *
     * @return 左侧外边距
     */

    public int getMarginLeft() {
        // This holds the value read from R.dimen.a0 at construction unless setMargins replaced it;
        // the same holds for the other three margins.
        return marginLeft;
    }

    /**
     * 获取右侧外边距
     *
     * @return 右侧外边距
     */

    public int getMarginRight() {
        return marginRight;
    }

    /**
     * 获取上方外边距
     *
     * @return 上方外边距
     */

    public int getMarginTop() {
        return marginTop;
    }

    /**
     * 获取分割线文字内容
     *
     * @return 分割线文字内容
     */

    public String getSeparatorText() {
        return separatorText;
    }

    /**
     * 获取分割线颜色
     *
     * @return 分割线颜色
     */

    public Integer getSeparatorColor() {
        // This returns null when setSeparatorColor was never called, so callers check for null
        // before unboxing to int.
        return separatorColor;
    }

    /**
     * 获取图标的内边距
     *
     * @return 图标的内边距
     */

    public int getIconPadding() {
        return iconPadding;
    }

    /**
     * 获取项目在列表中的对齐方式
     *
     * @return 项目在列表中的对齐方式
     */

    public int getAlign() {
        return align;
    }

    /**
     * 获取该列表的内边距
     *
     * @return 该列表的内边距
     */

    public int getPadding() {
        // This holds the value read from R.dimen.D at construction unless setPadding replaced it.
        return padding;
    }

    /**
     * 获取对应图标的ID
     *
     * @return 图标ID
     */

    public int getIconDrawableId() {
        return iconDrawableId;
    }

    /**
     * 获取该项目存储的TAG
     *
     * @return 该项目存储的TAG
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 获取该项目的时间戳
     *
     * @return 该项目的时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取该列表项目的未读消息信息
     *
     * @return 未读消息信息
     */
    public NotificationValue getUnreadInfo() {
        // This is null until setUnreadInfo is called.
        return unreadInfo;
    }

    /**
     * The four corner sizes of the row's border, in the order the border view takes them.
     */
    public ListItem setCorners(int left, int top, int right, int bottom) {
        // The four values are stored in the order given and returned only by the matching
        // getBorder getters.
        this.borderLeft = left;
        this.borderTop = top;
        this.borderRight = right;
        this.borderBottom = bottom;
        return this;
    }

    /**
     * This returns the first value passed to setCorners, or 0 if it was never called.
     */
    public int getBorderLeft() {
        return borderLeft;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    /**
     * The most lines the row's text takes.
     */
    public ListItem setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * The override only narrows the return type, so setItemId can sit in the middle of a chain of
     * ListItem setters; the id itself is passed to BaseItem.
     */
    @Override
    public ListItem setItemId(long itemId) {
        super.setItemId(itemId);
        return this;
    }

    @Override
    public String toString() {
        // Only the main fields are listed. labelColor, margins, padding, borders, icon size and
        // padding, badge count, indent, highlighted and maxLines are left out.
        return "ListItem{" +
                "itemID='" + getItemId() + '\'' +
                ", itemType=" + getItemType() +
                ", label='" + label + '\'' +
                ", labelHint='" + labelHint + '\'' +
                ", selected=" + selected +
                ", checked=" + checked +
                ", preview='" + preview + '\'' +
                ", previewTextColor=" + previewTextColor +
                ", clickable=" + clickable +
                ", iconDrawableID=" + iconDrawableId +
                ", iconURL='" + iconUrl + '\'' +
                ", tag=" + tag +
                ", width=" + width +
                ", separatorColor=" + separatorColor +
                ", align=" + align +
                ", timeStamp=" + timestamp +
                ", unreadCount=" + unreadInfo +
                ", separatorText='" + separatorText + '\'' +
                '}';
    }

    /**
     * Sets the item type through BaseItem; every other field gets the same default as with the
     * no-argument constructor.
     */
    public ListItem(int itemType) {
        super.setItemType(itemType);
    }
}
