package com.solranor.im.components;

/**
 * One tile of the older group member editor (GroupEditor): a member (account id, avatar address,
 * name, whether it shows its remove button) or a placeholder (a negative id and an icon).
 */
public class MemberEntry {
    public long id;
    public String avatar;
    public int iconRes;
    public String nickName;
    public boolean removable;
}
