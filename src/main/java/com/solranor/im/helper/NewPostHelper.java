/*
 * Keeps two pieces of local state: a new-post counter stored as text in a Property row named
 * "new_post", and a cache of articles ordered by articleID. setNewPostCount writes the counter and
 * getNewPostCount reads it back, with a missing value read as 0. trimArticles saves incoming
 * articles and then deletes all but the newest MAX_ARTICLES.
 */
package com.solranor.im.helper;

import com.solranor.im.adapters.ArticleAdapter2;
import com.solranor.im.model.Article;
import com.solranor.im.model.Property;

import java.util.List;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class NewPostHelper {

    private static final int MAX_ARTICLES = 20;

    private static final String PROPERTY_NAME = "new_post";

    /**
     * Saves a row with a name but no content, so getNewPostCount still reads 0 until
     * setNewPostCount stores a value.
     */
    public static void markNewPost() {
        Property property = new Property();
        property.setName(PROPERTY_NAME);
        Database.table(Property.class).save(property);
    }

    private static Database articleDao() {
        return Database.table(Article.class);
    }

    private static String buildIdBeforeClause(int cursor) {
        return "articleID<" + cursor;
    }

    /**
     * A missing row or missing content reads as 0; non-numeric content makes parseInt throw.
     */
    public static int getNewPostCount() {
        Property property = Database.table(Property.class).findByName(PROPERTY_NAME);
        return (property == null || property.getContent() == null)? 0 : Integer.parseInt(property.getContent());
    }

    private static String buildOrderClause() {
        return "articleID DESC";
    }

    public static List<ContentModel> getArticles() {
        return articleDao()
                .query(null,
                        null,
                        null,
                        buildOrderClause());
    }

    /**
     * Creates the row if it is missing and stores the count as decimal text.
     */
    public static void setNewPostCount(int count) {
        Property property = Database.table(Property.class).findByName(PROPERTY_NAME);
        if (property == null) {
            property = new Property();
            property.setName(PROPERTY_NAME);
        }

        property.setContent("" + count);
        property.replace();
    }

    /**
     * Saves each item first, then trims by id: with ids 1 to 25, the 20th newest is 6, so
     * "articleID<6" removes 1 to 5 and keeps 20.
     */
    public static void trimArticles(List<ArticleAdapter2.ArticleItem> articles) {
        Database articleDao = articleDao();

        for (ArticleAdapter2.ArticleItem articleItem : articles) {
            articleItem.toArticle().replace();
        }

        if (articleDao.count() > MAX_ARTICLES) {
            List<ContentModel> articleList = articleDao.queryWithLimit(null,
                    null,
                    null,
                    buildOrderClause(),
                    MAX_ARTICLES);

            int lastId = ((Article) articleList.get(MAX_ARTICLES - 1)).getArticleID();
            String whereClause = buildIdBeforeClause(lastId);
            articleDao.delete(whereClause, null);
        }
    }


}
