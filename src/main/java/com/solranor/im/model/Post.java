/*
 * Models a post, filled either field by field through setters or from a JSON object with short
 * keys. The JSON constructor checks each key separately and routes every value through the
 * matching public setter, so any absent key leaves its field at zero or null. createTime and
 * updateTime are never read from JSON and change only through their setters. PostRecommend extends
 * this class and overrides those setters, which changes where the parsed values end up.
 */
package com.solranor.im.model;

import com.common.data.model.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends BaseEntity
{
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
     * Leaves every field at zero or null for callers that fill it with setters.
     */
    public Post( )
    {
    }
    /**
     * Calls the overridable setters rather than writing fields, so a subclass override receives
     * each value while this constructor is still running.
     */
    public Post( JSONObject msg )
    {
        try
        {
            if( msg.has( "id" ) ) setPostID( msg.getInt( "id" ) );
            if( msg.has( "aid" ) ) setAccountID( msg.getLong( "aid" ) );
            if( msg.has( "p" ) ) setProfile( msg.getString( "p" ) );
            if( msg.has( "n" ) ) setNickName( msg.getString( "n" ) );
            if( msg.has( "tid" ) ) setTopicID( msg.getInt( "tid" ) );
            if( msg.has( "tn" ) ) setTopicName( msg.getString( "tn" ) );
            if( msg.has( "cn" ) ) setContent( msg.getString( "cn" ) );
            if( msg.has( "l" ) ) setLike( msg.getInt( "l" ) );
            if( msg.has( "ul" ) ) setUnLike( msg.getInt( "ul" ) );
            // The JSON "ts" goes to timestamp, a field separate from createTime and updateTime.
            if( msg.has( "ts" ) ) setTimestamp( msg.getLong( "ts" ) );
            if( msg.has( "il" ) ) setILike( msg.getInt( "il" ) );
            // The boolean "im" becomes 1 for true and 0 for false.
            if( msg.has( "im" ) ) setMember( (short)( msg.getBoolean( "im" ) ? 1 : 0 ) );
            if( msg.has( "cm" ) ) setComment( msg.getInt( "cm" ) );
        } catch( JSONException e )
        {
            // Parsing stops at the first key whose value has the wrong type; fields set before it
            // keep their values, later ones stay at their defaults, and the object is still built.
            e.printStackTrace();
        }
    }

    public long getAccountID()
    {
        return accountID;
    }

    public int getComment()
    {
        return comment;
    }

    public String getContent()
    {
        return content;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public int getILike()
    {
        return iLike;
    }

    public int getLike()
    {
        return like;
    }

    public short getMember()
    {
        return member;
    }

    public String getNickName()
    {
        return nickName;
    }

    public int getPostID()
    {
        return postID;
    }

    public String getProfile()
    {
        return profile;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getTopicID()
    {
        return topicID;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public int getUnLike()
    {
        return unLike;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setAccountID( long accountID )
    {
        this.accountID = accountID;
    }

    public void setComment( int comment )
    {
        this.comment = comment;
    }

    public void setContent( String content )
    {
        this.content = content;
    }

    public void setCreateTime( long createTime )
    {
        this.createTime = createTime;
    }

    public void setILike( int iLike )
    {
        this.iLike = iLike;
    }

    public void setLike( int like )
    {
        this.like = like;
    }

    public void setMember( short member )
    {
        this.member = member;
    }

    public void setNickName( String nickName )
    {
        this.nickName = nickName;
    }

    public void setPostID( int postID )
    {
        this.postID = postID;
    }

    public void setProfile( String profile )
    {
        this.profile = profile;
    }

    public void setTimestamp( long timestamp )
    {
        this.timestamp = timestamp;
    }

    public void setTopicID( int topicID )
    {
        this.topicID = topicID;
    }

    public void setTopicName( String topicName )
    {
        this.topicName = topicName;
    }

    public void setUnLike( int unLike )
    {
        this.unLike = unLike;
    }

    public void setUpdateTime( long updateTime )
    {
        this.updateTime = updateTime;
    }
}
