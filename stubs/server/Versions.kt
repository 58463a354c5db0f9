/*
 * Stand-in for the backend's app-version service: the versions published per platform (101 is this
 * Android app) and GET /public/version/current, the newest one of the asked platform.
 */
package server

data class Version(
    val platform: Int,
    val versionCode: String,
    val versionName: String,
    val downloadURL: String,
    val versionInfo: String
)

class Versions : Area {
    /** Every published version of every platform; tests (as the backoffice) add to it. */
    val all = ArrayList<Version>()

    override fun routes(server: StandInServer) {
        server.get("/public/version/current") { call ->
            val platform = call.need("platform").toInt()
            all.filter { it.platform == platform }.maxByOrNull { it.versionCode.toLong() }
        }
    }
}
