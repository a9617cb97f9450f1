/*
 * Models one notice about activity on a post, either stored field by field or built from a feed
 * item. The FeedItem constructor picks the notice type by the item's runtime class, copying post,
 * account, profile, name and time, and for comment events also the text. It implements
 * MessageListAdapter.Notice, whose target ID is the post ID. messageID, createTime and updateTime
 * are never set by that constructor.
 */
package com.solranor.im.model;

import com.common.data.model.base.BaseEntity;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.feed.CommentEvent;
import com.solranor.im.feed.CommentItem;
import com.solranor.im.feed.FeedItem;

public class TopicMessage extends BaseEntity implements MessageListAdapter.Notice
{
    /**
     * Values of type; the feed constructor picks one by the item's class.
     */
    public static final short TOPIC_MSG_LIKE = 0;
    public static final short TOPIC_MSG_COMMENT = 1;
    
    private int messageID;
    private long postID;
    private long accountID;
    private short type;
    private String profile;
    private String nickName;
    private long timestamp;
    private String content;
    private long createTime;
    private long updateTime;
    
    public TopicMessage(  )
    {
    }
    
    /**
     * A null feed, or any FeedItem that is neither class, matches no branch and leaves every field
     * at zero or null.
     */
    public TopicMessage( FeedItem feed )
    {
        if( feed instanceof CommentItem )
        {
            CommentItem item = (CommentItem)feed;
            this.postID = item.getPostId();
            this.accountID = item.getAccountId();
            // A CommentItem becomes type TOPIC_MSG_LIKE (0) and gets no content, so getContent
            // returns null for it.
            this.type = TOPIC_MSG_LIKE;
            this.profile = item.getProfile();
            this.nickName = item.getNickName();
            this.timestamp = item.getTimestamp();
        }
        else if( feed instanceof CommentEvent )
        {
            CommentEvent item = (CommentEvent)feed;
            this.postID = item.getPostId();
            this.accountID = item.getAccountId();
            this.type = TOPIC_MSG_COMMENT;
            this.profile = item.getProfile();
            this.nickName = item.getNickName();
            this.timestamp = item.getTimestamp();
            // Content is copied first and prefixed only for replies; for example a reply-to
            // nickname Ann and content hi give "@Ann : hi", while a reply-to account ID of 0
            // leaves the content as is.
            this.content = item.getContent();
            // A reply names the account it answers
            if( item.getReplyToAccountId() != 0 )
                this.content = "@" + item.getReplyToNickName() + " : " + this.content;
        }
    }

    public long getAccountID()
    {
        return accountID;
    }

    public String getContent()
    {
        return content;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public int getMessageID()
    {
        return messageID;
    }

    public String getNickName()
    {
        return nickName;
    }

    public long getPostID()
    {
        return postID;
    }

    /** The notice list's target: the post. */
    @Override
    public long getTargetId()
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

    /**
     * Either TOPIC_MSG_LIKE or TOPIC_MSG_COMMENT when built from a feed item; setType accepts any
     * short.
     */
    public short getType()
    {
        return type;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setAccountID( long accountID )
    {
        this.accountID = accountID;
    }

    public void setContent( String content )
    {
        this.content = content;
    }

    public void setCreateTime( long createTime )
    {
        this.createTime = createTime;
    }

    public void setMessageID( int messageID )
    {
        this.messageID = messageID;
    }

    public void setNickName( String nickName )
    {
        this.nickName = nickName;
    }

    public void setPostID( long postID )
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

    public void setType( short type )
    {
        this.type = type;
    }

    public void setUpdateTime( long updateTime )
    {
        this.updateTime = updateTime;
    }
}
