package com.solranor.im.items;

/**
 * The row types of the report reasons list (ReportAbuseFragment's VIEW_TYPE_ITEM).
 */
public interface ReportItemType {
    int ITEM = 1;
}
