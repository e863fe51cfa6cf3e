package com.evdanix.login

/**
 * The signed-in user of the app: a user id above 0 means logged in. The login module sets it with
 * [login] and clears it with [logout].
 */
object LoginState {
    private var currentUserId = 0L

    @JvmStatic
    fun isLogin(): Boolean = currentUserId > 0

    @JvmStatic
    fun getUserId(): Long = currentUserId

    @JvmStatic
    fun login(userId: Long) {
        currentUserId = userId
    }

    @JvmStatic
    fun logout() {
        currentUserId = 0
    }
}
