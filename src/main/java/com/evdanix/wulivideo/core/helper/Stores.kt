/*
 * Three process-wide singletons hold short-video state, each reached through getInstance().
 * CommentCache and PlayStore keep theirs in memory, so it lasts only as long as the process.
 * PraiseStore writes praised video ids and comment ids as two string sets in the tspeak_praise
 * preferences, so they outlive the process.
 */
package com.evdanix.wulivideo.core.helper

import android.content.Context
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity

/** Comments loaded or written in this session, by video id (newest first). */
class CommentCache private constructor() {
    /**
     * Keys are video ids; the lists are the cache's own copies.
     */
    private val comments = HashMap<String, ArrayList<TSpeakRemarkEntity.CommentsBean>>()

    /**
     * Returns the stored list itself, so edits by the caller change the cache; null when the video
     * has no entry.
     */
    fun getComments(videoId: String?): ArrayList<TSpeakRemarkEntity.CommentsBean>? = comments[videoId]

    fun putComments(videoId: String, list: List<TSpeakRemarkEntity.CommentsBean>) {
        // Copies the list so later changes to the caller's list leave the cache alone; a second
        // put for the same id replaces the first.
        comments[videoId] = ArrayList(list)
    }

    fun clear() = comments.clear()

    companion object {
        private val INSTANCE = CommentCache()
        @JvmStatic fun getInstance() = INSTANCE
    }
}

/** Praises of a user who is not logged in, kept on the device. */
class PraiseStore private constructor() {
    private fun prefs(context: Context) = context.getSharedPreferences("tspeak_praise", Context.MODE_PRIVATE)

    private fun set(context: Context, key: String, id: String?, on: Boolean) {
        // The set returned by getStringSet must not be modified, so it is copied before the add or
        // remove and then written back whole.
        val ids = HashSet(prefs(context).getStringSet(key, emptySet())!!)
        // toString() turns a null id into the text "null", which is then stored and matched like
        // any other id.
        if (on) ids.add(id.toString()) else ids.remove(id.toString())
        prefs(context).edit().putStringSet(key, ids).apply()
    }

    fun isPraised(context: Context, id: String?) = prefs(context).getStringSet("videos", emptySet())!!.contains(id.toString())
    fun addPraise(context: Context, id: String?) = set(context, "videos", id, true)
    fun cancelPraise(context: Context, id: String?) = set(context, "videos", id, false)
    fun isCommentPraised(context: Context, id: String?) = prefs(context).getStringSet("comments", emptySet())!!.contains(id.toString())
    fun addCommentPraise(context: Context, id: String?) = set(context, "comments", id, true)
    fun cancelCommentPraise(context: Context, id: String?) = set(context, "comments", id, false)

    companion object {
        private val INSTANCE = PraiseStore()
        @JvmStatic fun getInstance() = INSTANCE
    }
}

/** Videos played to the end in this session. */
class PlayStore private constructor() {
    private val played = HashSet<String?>()

    fun markPlayed(id: String?) = played.add(id)
    fun isPlayed(id: String?) = played.contains(id)

    companion object {
        private val INSTANCE = PlayStore()
        @JvmStatic fun getInstance() = INSTANCE
    }
}
