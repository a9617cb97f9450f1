/*
 * Extends Post with a recommendation ID read from key "rid", and redeclares every Post field so
 * that the overridden getters and setters use this class's own copies. When super(msg) runs,
 * Post's JSON constructor calls these overriding setters, so the parsed values land in the fields
 * below and Post's private fields stay at zero or null for any PostRecommend. Only then is "rid"
 * read, in its own try block.
 */
package com.solranor.im.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRecommend extends Post
{
    private int recommendID;
    /**
     * Leaves every field, including recommendID, at zero or null.
     */
    public PostRecommend( )
    {
        super();
    }
    public PostRecommend( JSONObject msg )
    {
        super(msg);
        try
        {
            if( msg.has( "rid" ) ) setRecommendID( msg.getInt( "rid" ) );
        } catch( JSONException e )
        {
            // A bad "rid" value loses only the recommendation ID; the fields parsed by super(msg)
            // are kept.
            e.printStackTrace();
        }
    }

    
    /**
     * These fields shadow Post's private fields of the same names. They must keep having no
     * initializers: Java runs field initializers after super() returns, so a line such as like = 0
     * would wipe the value the JSON constructor just stored through setLike.
     */
    private int postID;
    private long accountID;
    private String profile;
    private int topicID;
    private String topicName;
    private String content;
    private int like;
    private int unLike;
    private int iLike;
    private int comment;
    private long timestamp;
    private long createTime;
    private long updateTime;
    private String nickName;
    private short member;

    /**
     * Each override below reads or writes only this class's field, never Post's.
     */
    @Override
    public long getAccountID()
    {
        return accountID;
    }

    @Override
    public int getComment()
    {
        return comment;
    }

    @Override
    public String getContent()
    {
        return content;
    }

    @Override
    public long getCreateTime()
    {
        return createTime;
    }

    @Override
    public int getILike()
    {
        return iLike;
    }

    @Override
    public int getLike()
    {
        return like;
    }

    @Override
    public short getMember()
    {
        return member;
    }

    @Override
    public String getNickName()
    {
        return nickName;
    }

    @Override
    public int getPostID()
    {
        return postID;
    }

    @Override
    public String getProfile()
    {
        return profile;
    }

    /**
     * Unlike the accessors around it, this getter and setRecommendID have no counterpart in Post.
     */
    public int getRecommendID()
    {
        return recommendID;
    }

    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public int getTopicID()
    {
        return topicID;
    }

    @Override
    public String getTopicName()
    {
        return topicName;
    }

    @Override
    public int getUnLike()
    {
        return unLike;
    }

    @Override
    public long getUpdateTime()
    {
        return updateTime;
    }

    @Override
    public void setAccountID( long accountID )
    {
        this.accountID = accountID;
    }

    @Override
    public void setComment( int comment )
    {
        this.comment = comment;
    }

    @Override
    public void setContent( String content )
    {
        this.content = content;
    }

    @Override
    public void setCreateTime( long createTime )
    {
        this.createTime = createTime;
    }

    @Override
    public void setILike( int iLike )
    {
        this.iLike = iLike;
    }

    @Override
    public void setLike( int like )
    {
        this.like = like;
    }

    @Override
    public void setMember( short member )
    {
        this.member = member;
    }

    @Override
    public void setNickName( String nickName )
    {
        this.nickName = nickName;
    }

    @Override
    public void setPostID( int postID )
    {
        this.postID = postID;
    }

    @Override
    public void setProfile( String profile )
    {
        this.profile = profile;
    }

    public void setRecommendID( int recommendID )
    {
        this.recommendID = recommendID;
    }

    @Override
    public void setTimestamp( long timestamp )
    {
        this.timestamp = timestamp;
    }

    @Override
    public void setTopicID( int topicID )
    {
        this.topicID = topicID;
    }

    @Override
    public void setTopicName( String topicName )
    {
        this.topicName = topicName;
    }

    @Override
    public void setUnLike( int unLike )
    {
        this.unLike = unLike;
    }

    @Override
    public void setUpdateTime( long updateTime )
    {
        this.updateTime = updateTime;
    }
}
