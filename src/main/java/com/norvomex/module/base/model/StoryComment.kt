package com.norvomex.module.base.model

/**
 * One comment under a story, as /story/comments lists it.
 */
class StoryComment : BaseModel() {
    /**
     * Every field is nullable, because Gson leaves any key the response lacks as null.
     */
    var profilePhotoUrl: String? = null
    var userName: String? = null
    var createdAt: String? = null
    var content: String? = null
}
