/*
 * Stand-in for the backend's account service: what a signed-in user reads about its own account.
 * The users and their sessions themselves are the core's (State.users and State.tokens).
 */
package server

class Accounts : Area {
    override fun routes(server: StandInServer) {
        server.get("/account/betaTesterInvitationCodeInfo") { call -> call.user.betaTesterInvitationCodes }
    }
}
