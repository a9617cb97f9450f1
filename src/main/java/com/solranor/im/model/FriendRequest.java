/*
 * Holds one friend request as plain fields with getters and setters and no parsing or checks, so
 * every value is exactly what a caller last set, or zero and null if never set.
 */
package com.solranor.im.model;

import com.common.data.model.base.BaseEntity;

public class FriendRequest extends BaseEntity
{
    private long accountID;
    private String description;
    /**
     * Stored as a short rather than a boolean; the class gives its values no meaning.
     */
    private short accepted;
    private long createTime;
    private long updateTime;

    public short getAccepted()
    {
        return accepted;
    }

    public long getAccountID()
    {
        return accountID;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getDescription()
    {
        return description;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setAccepted( short accepted )
    {
        this.accepted = accepted;
    }

    public void setAccountID( long accountID )
    {
        this.accountID = accountID;
    }

    public void setCreateTime( long createTime )
    {
        this.createTime = createTime;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setUpdateTime( long updateTime )
    {
        this.updateTime = updateTime;
    }
}
