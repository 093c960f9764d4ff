/*
 * Profile data for one user; every property is read-only except isMyLike, which callers may
 * reassign.
 */
package app.user

interface UserProfile {
    val userId: String
val age: Int
val gender: Int
val info: String?
val city: String?
val userType: String?
val avatar: String
val nickName: String
val distance: Double
val isVip: Int
val isMockLocation: Boolean
val liveState: Int
var isMyLike: Boolean
}
