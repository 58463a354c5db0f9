/*
 * Stand-in for the backend's story service: the stories users write (photos, city, text, related
 * houses), who liked each and the comments under it; the feed, one story, a user's stories, liking,
 * commenting, writing and deleting.
 */
package server

import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Keeps stories in memory in the order they are written, so the feed and a user's list reverse it
 * to show the newest first. A like request adds the caller to the story's likers, or removes them
 * if already there. Each story response fills in the author's nickname and photo and the latest
 * comment from the shared state. Only a story's author may delete it.
 */
class StoryComment(val userId: Long, val content: String, val createdAt: String)

class Story(val storyId: Long, val authorId: Long, var title: String, var content: String) {
    var city: String? = null
    var coverPhoto = ""
    var storyPhotos: List<String> = emptyList()
    var bookingIds: List<Long> = emptyList()
    var publishAt = now()
    val likedBy = LinkedHashSet<Long>()
    val comments = ArrayList<StoryComment>()
}

private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

class Stories(private val state: State) : Area {
    /** newest last */
    val all = ArrayList<Story>()

    fun add(author: User, title: String, content: String): Story =
        Story(state.nextId(), author.id, title, content).also { all += it }

    override fun routes(server: StandInServer) {
        server.get("/guest/stories") { call -> paged(call, all.reversed().map { view(it, call) }) }
        server.get("/guest/story/{storyId}") { call -> view(story(call), call) }
        server.get("/guest/myStories/{userId}") { call ->
            val userId = call.need("userId").toLong()
            paged(call, all.filter { it.authorId == userId }.reversed().map { view(it, call) })
        }
        server.post("/story/like") { call ->
            val story = story(call)
            val userId = call.user.id
            if (!story.likedBy.remove(userId)) story.likedBy += userId
            mapOf("isLike" to if (userId in story.likedBy) 1 else 0, "likeCount" to story.likedBy.size)
        }
        server.get("/story/comments") { call ->
            paged(call, story(call).comments.reversed().map { comment(it) })
        }
        server.post("/add/story/comment") { call ->
            val story = story(call)
            val content = call.need("content").takeIf { it.isNotBlank() } ?: refuse(400, "请输入内容")
            comment(StoryComment(call.user.id, content, now()).also { story.comments += it })
        }
        server.post("/add/story") { call ->
            val story = add(call.user, call.need("title"), call.need("content"))
            story.city = call.param("city")
            story.storyPhotos = strings(call, "storyPhotos")
            story.coverPhoto = call.param("coverPhoto") ?: story.storyPhotos.firstOrNull().orEmpty()
            story.bookingIds = strings(call, "bookingIds").map { it.toLong() }
            view(story, call)
        }
        server.post("/delete/story/{storyId}") { call ->
            val story = story(call)
            if (story.authorId != call.user.id) refuse(403, "只能删除自己的笔记")
            all -= story
            Unit
        }
    }

    private fun story(call: Call): Story = call.need("storyId").toLong().let { id -> all.find { it.storyId == id } }
            ?: refuse(404, "笔记不存在")

    /** A list sent in a JSON body, or as the JSON text of a form field. */
    private fun strings(call: Call, name: String): List<String> {
        val element = call.json?.asJsonObject?.get(name) ?: call.param(name)?.let { JsonParser().parse(it) }
        return element?.asJsonArray?.map { it.asString }.orEmpty()
    }

    private fun view(story: Story, call: Call): Map<String, Any?> {
        val author = state.users[story.authorId]
        val latest = story.comments.lastOrNull()
        return mapOf("storyId" to story.storyId, "title" to story.title, "content" to story.content,
                "city" to story.city, "coverPhoto" to story.coverPhoto, "storyPhotos" to story.storyPhotos,
                "authorId" to story.authorId, "authorName" to author?.nickname,
                "authorProfilePhotoUrl" to author?.profilePhoto, "publishAt" to story.publishAt,
                "bookings" to story.bookingIds.mapNotNull { state.houses.all[it] }.map { state.profiles.booking(it) },
                "commentCount" to story.comments.size, "likeCount" to story.likedBy.size,
                "isLikedByUser" to if (call.userOrNull?.id in story.likedBy) 1 else 0,
                "latestStoryCommenterName" to latest?.let { state.users[it.userId]?.nickname },
                "latestStoryCommentContent" to latest?.content)
    }

    private fun comment(comment: StoryComment): Map<String, Any?> {
        val user = state.users[comment.userId]
        return mapOf("userName" to user?.nickname, "profilePhotoUrl" to user?.profilePhoto,
                "createdAt" to comment.createdAt, "content" to comment.content)
    }
}
