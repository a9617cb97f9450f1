package com.common.data.model.base;

/**
 * The base of the older plain data entities (model.FriendRequest, model.Post, model.TopicMessage);
 * they call no member of it.
 */
public class BaseEntity {
}
