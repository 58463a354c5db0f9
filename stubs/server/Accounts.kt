/*
 * Stand-in for the backend's account service: what a signed-in user reads about its own account,
 * whether it is a host, and its profile (/account/selfInfo), whose share of filled fields is its
 * completeRatio. The users and their sessions themselves are the core's (State.users and State.tokens).
 */
package server

class Accounts : Area {
    private fun flag(value: Boolean) = if (value) 1 else 0

    /** Percent of the profile's eight fields that are filled. */
    fun completeRatio(user: User): Int = listOf(user.nickname, user.selfIntroduction, user.gender?.toString().orEmpty(),
        user.birthdate, user.school, user.profession, user.city, user.profilePhoto).count { it.isNotEmpty() } * 100 / 8

    override fun routes(server: StandInServer) {
        server.get("/account/betaTesterInvitationCodeInfo") { call -> call.user.betaTesterInvitationCodes }
        server.get("/account/checkIsHost") { call ->
            val user = call.user
            mapOf("token" to call.token, "isHost" to flag(user.isHost), "isHostVerified" to flag(user.isHostVerified))
        }
        server.get("/account/selfInfo") { call ->
            val user = call.user
            mapOf("nickname" to user.nickname, "selfIntroduction" to user.selfIntroduction, "gender" to user.gender,
                "birthdate" to user.birthdate.ifEmpty { null }, "school" to user.school, "profession" to user.profession,
                "residentCity" to mapOf("province" to user.province, "city" to user.city),
                "province" to user.province, "city" to user.city, "profilePhotoUrl" to user.profilePhoto,
                "completeRatio" to completeRatio(user), "isVerified" to flag(user.isVerified))
        }
        server.put("/account/selfInfo") { call ->
            val user = call.user
            call.param("nickname")?.let { user.nickname = it.ifEmpty { refuse(400, "昵称不能为空") } }
            call.param("selfIntroduction")?.let { user.selfIntroduction = it }
            call.param("gender")?.let { user.gender = it.toIntOrNull()?.takeIf { g -> g == 0 || g == 1 } ?: refuse(400, "性别错误") }
            call.param("birthdate")?.let { user.birthdate = it }
            call.param("school")?.let { user.school = it }
            call.param("profession")?.let { user.profession = it }
            call.param("province")?.let { user.province = it }
            call.param("city")?.let { user.city = it }
            call.param("profilePhotoUrl")?.let { user.profilePhoto = it }
            mapOf("completeRatio" to completeRatio(user))
        }
    }
}
