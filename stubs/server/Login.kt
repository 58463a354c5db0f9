/*
 * Stand-in for the backend's sign-in and account service: sign-in by phone and password, by SMS
 * code or by WeChat code, registration, binding a phone, setting, resetting and changing the
 * password, the beta-tester code, the spare phone and the booking-SMS option. The SMS codes it
 * issues are kept in smsCodes until they check (a test reads the code there, as a user reads the
 * text message); every sign-in opens a session and answers with the LoginResult fields.
 */
package server

import java.util.Random

class Login : Area {
    /** The last SMS code issued to each phone number. */
    val smsCodes = HashMap<String, String>()
    private val random = Random()

    /** The LoginResult fields the app reads, for the user and its session token. */
    fun loginResult(user: User, token: String?): Map<String, Any?> = mapOf(
        "token" to token, "userId" to user.id, "phone" to user.phone, "nickname" to user.nickname,
        "phoneBound" to flag(user.phone.isNotEmpty()), "hasPassword" to flag(user.password.isNotEmpty()),
        "weixinBound" to flag(user.weChatCode.isNotEmpty()), "isBetaTester" to flag(user.betaTester),
        "isHost" to flag(user.isHost), "isHostVerified" to flag(user.isHostVerified), "isVerified" to flag(user.isVerified),
        "registerAt" to user.registerAt,
        "registerDays" to (System.currentTimeMillis() - user.registerAt) / 86_400_000)

    private fun flag(value: Boolean) = if (value) 1 else 0

    override fun routes(server: StandInServer) {
        val state = server.state
        fun byPhone(phone: String) = state.users.values.firstOrNull { it.phone == phone }
        fun signIn(user: User) = loginResult(user, state.newToken(user))
        fun sendCode(call: Call, phone: String = call.need("phone")) {
            if (!phone.matches(Regex("1\\d{10}"))) refuse(400, "手机号格式错误")
            smsCodes[phone] = "%06d".format(random.nextInt(1_000_000))
            call.message = "验证码已发送"
        }
        /** The phone whose issued code the call carries; the code is used up. */
        fun checkCode(call: Call): String {
            val phone = call.need("phone")
            if (smsCodes[phone] == null || smsCodes[phone] != call.param("captcha")) refuse(400, "验证码错误")
            smsCodes.remove(phone)
            return phone
        }
        fun sending(call: Call) = call.need("option") == "1"

        server.post("/login") { call ->
            val wxcode = call.param("wxcode")
            signIn(when {
                wxcode != null -> state.users.values.firstOrNull { it.weChatCode == wxcode }
                        ?: state.addUser().also { it.weChatCode = wxcode }
                else -> byPhone(call.need("phone"))?.takeIf { it.password.isNotEmpty() && it.password == call.param("password") }
                        ?: refuse(400, "手机号或密码错误")
            })
        }
        server.post("/account/send_sms") { call -> sendCode(call) }
        server.post("/account/verify_sms") { call ->
            val phone = checkCode(call)
            signIn(byPhone(phone) ?: state.addUser(phone))
        }
        server.post("/register") { call ->
            if (byPhone(call.need("phone")) != null) refuse(400, "该手机号已注册")
            if (sending(call)) sendCode(call)
            else signIn(state.addUser(checkCode(call), call.need("password")))
        }
        server.post("/account/bindPhone") { call ->
            val user = call.user
            if (byPhone(call.need("phone")).let { it != null && it != user }) refuse(400, "该手机号已绑定其他账号")
            if (sending(call)) sendCode(call)
            else loginResult(user.apply { phone = checkCode(call) }, call.token)
        }
        server.post("/account/add_password") { call ->
            val user = call.user.apply { password = call.need("rawPassword") }
            loginResult(user, call.token)
        }
        server.post("/account/forgetPwd") { call ->
            val user = byPhone(call.need("phone")) ?: refuse(400, "该手机号未注册")
            if (sending(call)) sendCode(call)
            else user.password = call.need("password").also { checkCode(call) }
        }
        server.post("/account/newPwd") { call ->
            val user = call.user
            if (call.need("phone") != user.phone) refuse(400, "请输入本账号绑定的手机号")
            if (sending(call)) sendCode(call)
            else {
                checkCode(call)
                if (call.need("oldPassword") != user.password) refuse(400, "原密码错误")
                user.password = call.need("newPassword")
            }
        }
        server.post("/account/validateBetaTesterInvitationCode") { call ->
            val code = call.need("betaTesterInvitationCode")
            if (state.users.values.none { code in it.betaTesterInvitationCodes }) refuse(400, "邀请码无效")
            call.user.betaTester = true
            null
        }
        server.post("/host/sparePhone") { call ->
            val user = call.user
            if (sending(call)) sendCode(call)
            else user.sparePhone = checkCode(call)
        }
        server.post("/account/noticeOption") { call ->
            call.user.bookSms = call.need("bookSms") == "1"
            null
        }
    }
}
