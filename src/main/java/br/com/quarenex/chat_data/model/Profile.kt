/*
 * Holds one user's profile values as a mutable, Java-serializable record, with a hand-written
 * string form that lists every property.
 */
package br.com.quarenex.chat_data.model

import java.io.Serializable

/**
 * Every property is a var and takes part in the generated equals and hashCode, so changing one
 * after storing the object in a hash-based set or map changes its hash. Only coverImageUrl has a
 * default (null), so callers may omit it. No serialVersionUID is declared, so adding or removing a
 * property changes the computed one.
 */
data class Profile(
    var imageUrl: String,
    var name: String,
    var userName: String,
    var level: Int,
    var xp: Int,
    var nextLevelXp: Int,
    var rank: String,
    var streak: Int,
    var subscriber: Boolean,
    var nextLevelProgress: Float,
    var weight: Float,
    var height: Int,
    var freeTrialDaysRemaining: Int,
    var week: Int,
    var points: Int,
    var goal: Int,
    var remainingPoints: Int,
    var age: Int,
    var currentDay: Int,
    var duration: Int,
    var email: String,
    var imc: Float,
    var gender: String?,
    var birthdate: String?,
    var createdAt: String?,
    var weightGoal: Float,
    var idealWeightMin: Float,
    var idealWeightMax: Float,
    var id: String,
    var hasTrainingPlan: Boolean,
    var pendingTos: Boolean,
    var supported: Boolean,
    var supporter: Boolean,
    var instagram: String?,
    var firstLogin: Long?,
    var completedCount: Int,
    var quitCount: Int,
    var inapp: Boolean,
    var coverImageUrl: String? = null
) : Serializable {
    /**
     * Mirrors the generated data-class format, so any new property must also be added here by hand
     * or it will be missing from the output.
     */
    override fun toString(): String {
        // The output includes email, birthdate and instagram verbatim, so logging a Profile prints
        // them.
        return "Profile(imageUrl=$imageUrl, name=$name, userName=$userName, level=$level, xp=$xp, nextLevelXp=$nextLevelXp, rank=$rank, streak=$streak, subscriber=$subscriber, nextLevelProgress=$nextLevelProgress, weight=$weight, height=$height, freeTrialDaysRemaining=$freeTrialDaysRemaining, week=$week, points=$points, goal=$goal, remainingPoints=$remainingPoints, age=$age, currentDay=$currentDay, duration=$duration, email=$email, imc=$imc, gender=$gender, birthdate=$birthdate, createdAt=$createdAt, weightGoal=$weightGoal, idealWeightMin=$idealWeightMin, idealWeightMax=$idealWeightMax, id=$id, hasTrainingPlan=$hasTrainingPlan, pendingTos=$pendingTos, supported=$supported, supporter=$supporter, instagram=$instagram, firstLogin=$firstLogin, completedCount=$completedCount, quitCount=$quitCount, inapp=$inapp, coverImageUrl=$coverImageUrl)"
    }
}
