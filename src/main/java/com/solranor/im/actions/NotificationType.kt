/*
 * Notification kinds, each with an integer code and a string name; fromCode maps a code back to
 * its constant.
 */
package com.solranor.im.actions

/**
 * Codes are distinct powers of two (1 through 16, then 256), so each code matches exactly one
 * constant.
 */
enum class NotificationType constructor(val code: Int) {
    Comment(1),
    Like(2),
    Mention(4),
    Forward(8),
    Follower(16),
    System(256);

    val notificationType: String
        get() = when(this) {
            Comment -> "notification_comment"
            Like ->  "notification_like"
            Mention -> "notification_mention"
            Forward -> "notification_forward"
            Follower -> "notification_follower"
            System -> "notification_system"
        }

    companion object {

        fun fromCode(code: Int): NotificationType {
            // Any unknown code, such as 0 or 3, falls back to Comment rather than failing.
            return when(code) {
                Comment.code -> Comment
                Like.code -> Like
                Mention.code -> Mention
                Forward.code -> Forward
                Follower.code -> Follower
                System.code -> System
                else -> Comment
            }
        }
    }
}
