package br.com.quarenex.auth.model

/**
 * A complete user profile.
 */
class Profile(
    val id: String?,
    val authToken: String?,
    val avatarUrl: String?,
    val birthdate: String?,
    val createdAt: String?,
    val credits: Int?,
    val gender: String?,
    val height: Double?,
    val lastActiveAt: String?,
    val locale: String?,
    val name: String?,
    val platform: String?,
    val sessionCount: Int?,
    val signInCount: Int?,
    val streak: Int?,
    val streakRecord: Int?,
    val subscriber: Boolean?,
    val trial: Boolean?,
    val tz: String?,
    val version: Int?,
    val weight: Float?
)
