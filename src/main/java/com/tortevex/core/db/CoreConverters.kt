/*
 * Converts Room entity field types to and from plain strings so each one fits in a single text
 * column. Lists are joined with commas, and maps are written as comma-separated code:value pairs.
 * PreferredShapes nests a second separator: each of its shapes is written by the private helpers
 * as type:rounds inside the comma list. Every serialize method has a deserialize partner that
 * splits on the same separators, so the two must change together.
 */
package com.tortevex.core.db

import androidx.room.TypeConverter
import com.tortevex.fitify.data.entity.Ability
import com.tortevex.fitify.data.entity.ExerciseSetDefinition
import com.tortevex.fitify.data.entity.FitnessToolList
import com.tortevex.fitify.data.entity.Muscle
import com.tortevex.fitify.data.entity.PredefinedFitnessTool
import com.tortevex.fitify.data.entity.Stance
import com.tortevex.fitify.data.entity.ToolsDifficultyOffset
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.data.entity.WorkoutType
import com.tortevex.fitify.data.entity.workout.SequenceShape
import com.tortevex.fitify.data.entity.workout.SequenceType

class CoreConverters {

    @TypeConverter
    fun serializeToolList(list: FitnessToolList): String {
        // Tools are written by code: tools with codes a and b become "a,b". An empty list gives
        // "", which deserializeToolList turns back into an empty array.
        return list.tools.joinToString(",") { it.code }
    }

    @TypeConverter
    fun deserializeToolList(value: String): FitnessToolList {
        // Splitting "" yields one empty element, which would otherwise be passed to
        // PredefinedFitnessTool.from.
        return if (value.isNotEmpty()) {
            // Codes that from cannot resolve come back as null and are dropped by mapNotNull, so
            // the list read back can be shorter than the stored text.
            val tools = value.split(",").mapNotNull { PredefinedFitnessTool.from(it) }
            FitnessToolList(tools.toTypedArray())
        } else {
            FitnessToolList(emptyArray())
        }
    }

    @TypeConverter
    fun serializeTool(tool: PredefinedFitnessTool): String {
        return tool.code
    }

    @TypeConverter
    fun deserializeTool(value: String): PredefinedFitnessTool? {
        return PredefinedFitnessTool.from(value)
    }

    @TypeConverter
    fun serializeToolsDifficultyOffset(value: ToolsDifficultyOffset): String {
        // Each entry becomes code:offset, so a tool with code x and offset -2 gives "x:-2".
        return value.tools.entries.joinToString(",") { "${it.key.code}:${it.value}" }
    }

    @TypeConverter
    fun deserializeToolsDifficultyOffset(value: String): ToolsDifficultyOffset {
        val offsets = mutableMapOf<PredefinedFitnessTool, Int>()
        if (value.isNotEmpty()) {
            value.split(",").forEach {
                // parts[0] is the tool code and parts[1] the offset; toInt throws if the offset
                // text is not an integer.
                val parts = it.split(":")
                // The offset is only read for known tools
                PredefinedFitnessTool.from(parts[0])?.let { t -> offsets[t] = parts[1].toInt() }
            }
        }
        return ToolsDifficultyOffset(offsets)
    }

    @TypeConverter
    fun serializePreferredShapes(value: ExerciseSetDefinition.PreferredShapes): String {
        // The order is fixed, because deserializePreferredShapes reads the five shapes back purely
        // by position.
        return listOf(value.gt0, value.gt10, value.gt15, value.gt20, value.gt40)
            .joinToString(",") { serializeSequenceShape(it) }
    }

    @TypeConverter
    fun deserializePreferredShapes(value: String): ExerciseSetDefinition.PreferredShapes {
        // An empty column gives PreferredShapes built with its default arguments.
        if (value.isEmpty()) return ExerciseSetDefinition.PreferredShapes()
        // Each element is "TYPE:rounds". Fewer than five elements makes the indexing below throw.
        val shapes = value.split(",").map { deserializeSequenceShape(it) }
        return ExerciseSetDefinition.PreferredShapes(shapes[0], shapes[1], shapes[2], shapes[3], shapes[4])
    }

    @TypeConverter
    fun serializeGoal(goal: UserProfile.Goal): String {
        return goal.codeString
    }

    @TypeConverter
    fun deserializeGoal(goal: String): UserProfile.Goal {
        return UserProfile.Goal.fromString(goal)
    }

    @TypeConverter
    fun serializeGender(gender: UserProfile.Gender): String {
        return gender.code
    }

    @TypeConverter
    fun deserializeGender(gender: String): UserProfile.Gender {
        return UserProfile.Gender.from(gender)
    }

    @TypeConverter
    fun serializeMuscleIntensityMap(map: Map<Muscle, Int>): String {
        return map.entries.joinToString(",") { "${it.key.code}:${it.value}" }
    }

    @TypeConverter
    fun deserializeMuscleIntensityMap(serialized: String): Map<Muscle, Int> {
        val map = mutableMapOf<Muscle, Int>()
        // There is no empty check here: "" splits into one element, that element has one part, the
        // size check skips it, and the result is an empty map.
        serialized.split(",").forEach {
            val parts = it.split(":")
            if (parts.size == 2) {
                map[Muscle.from(parts[0])] = parts[1].toInt()
            }
        }
        return map
    }

    @TypeConverter
    fun serializeWorkoutType(types: List<WorkoutType>?): String? {
        // A null list is stored as null rather than "", so nullness survives the round trip.
        return types?.joinToString(",") { it.code }
    }

    @TypeConverter
    fun deserializeWorkoutType(types: String?): List<WorkoutType>? {
        return types?.split(",")?.map { WorkoutType.from(it) }
    }

    @TypeConverter
    fun serializeInstructions(instructions: List<String>): String {
        return instructions.joinToString(",")
    }

    @TypeConverter
    fun deserializeInstructions(value: String): List<String> {
        // An empty string maps to an empty list, so an empty list round-trips.
        return if (value.isNotEmpty()) value.split(",") else emptyList()
    }

    @TypeConverter
    fun serializeFloatList(list: List<Float>): String {
        return list.joinToString(",")
    }

    @TypeConverter
    fun deserializeFloatList(value: String): List<Float> {
        // toFloat throws NumberFormatException on any element that is not a number.
        return if (value.isNotEmpty()) value.split(",").map { it.toFloat() } else emptyList()
    }

    @TypeConverter
    fun serializeStance(stance: Stance): String {
        return stance.toString()
    }

    @TypeConverter
    fun deserializeStance(value: String): Stance {
        return Stance.valueOf(value)
    }

    @TypeConverter
    fun serializeAbility(value: Ability): String {
        return value.name
    }

    @TypeConverter
    fun deserializeAbility(value: String): Ability {
        return Ability.valueOf(value)
    }

    private fun serializeSequenceShape(value: SequenceShape): String {
        // A type named X with 3 rounds gives "X:3"; the colon nests inside the comma-separated
        // PreferredShapes text.
        return "${value.sequenceType.name}:${value.rounds}"
    }

    private fun deserializeSequenceShape(value: String): SequenceShape {
        // SequenceType.valueOf throws IllegalArgumentException for an unknown type name.
        val list = value.split(":")
        return SequenceShape(
            sequenceType = SequenceType.valueOf(list[0]),
            rounds = list[1].toInt()
        )
    }
}
