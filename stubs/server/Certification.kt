/*
 * Stand-in for the backend's real-name certification: the identity a user had certified through
 * Zhima, the certify tokens (bizNo) handed out for the data a user is about to certify, the
 * POST that certifies the user when the data matches the token's (answering with the user's login
 * result), and the Zhima credit authorisations users gave through Alipay.
 */
package server

class RealName(
    var truename: String? = null,
    var idCardType: Int = 1,
    var idCardNumber: String? = null,
    var alipayAccount: String? = null,
    var zhimaBizNo: String? = null,
    /** 1 when the user may certify (again); the backoffice allows a certified user to redo it. */
    var ableToReVerify: Int = 1
)

class Certification : Area {
    /** user id -> the certified identity */
    val realNames = HashMap<Long, RealName>()
    /** bizNo -> the identity the token was issued for */
    val tokens = HashMap<String, RealName>()
    /** user id -> the Alipay auth code with which the user authorised the Zhima credit score */
    val zhimaAuthCodes = HashMap<Long, String>()

    private fun identityOf(call: Call) = RealName(call.need("truename"), call.param("idCardType")?.toIntOrNull() ?: 1,
            call.need("idCardNumber"), call.need("alipayAccount"))

    override fun routes(server: StandInServer) {
        server.get("/account/certification") { call -> realNames[call.user.id] ?: RealName() }
        server.get("/public/zhima/certifyToken") { call ->
            val identity = identityOf(call)
            if (identity.idCardNumber!!.length != 18) refuse(400, "身份证号码格式不正确")
            val bizNo = "ZM" + server.state.nextId()
            tokens[bizNo] = identity.apply { zhimaBizNo = bizNo }
            mapOf("bizNo" to bizNo)
        }
        server.post("/account/zhimaAuth") { call -> zhimaAuthCodes[call.user.id] = call.need("authCode"); null }
        server.post("/account/certification") { call ->
            val user = call.user
            val identity = identityOf(call)
            val issued = tokens[call.need("zhimaBizNo")]
            // Zhima certified the data its token was issued for, and nothing else
            if (issued != null && issued.truename == identity.truename && issued.idCardNumber == identity.idCardNumber) {
                tokens.remove(issued.zhimaBizNo)
                realNames[user.id] = issued.apply { alipayAccount = identity.alipayAccount; ableToReVerify = 0 }
                user.isVerified = true
            }
            server.state.login.loginResult(user, call.token)
        }
    }
}
