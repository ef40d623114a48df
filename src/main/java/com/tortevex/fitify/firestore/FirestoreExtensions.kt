/*
 * Turns Firestore failures into Either values instead of thrown exceptions. Each helper logs the
 * failure through Napier, then wraps it: FirebaseException becomes Error.Firebase, any other
 * caught exception becomes Error.General, and decode failures become Error.Serialization.
 */
package com.tortevex.fitify.firestore

import arrow.core.Either
import arrow.core.right
import com.tortevex.fitify.data.base.Error
import com.google.firebase.FirebaseException
import dev.gitlive.firebase.firestore.DocumentSnapshot
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.Query
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException

/**
 * Because catch sits after the map, an exception from the snapshot listener ends the flow after
 * one Left is emitted, so no later snapshots arrive.
 */
val Query.safeSnapshots: Flow<Either<Error, QuerySnapshot>>
    get() = snapshots.map<QuerySnapshot, Either<Error, QuerySnapshot>> { it.right() }.catch { e ->
        Napier.e { "$e" }
        val result = when (e) {
            is FirebaseException -> Either.Left(Error.Firebase(e))
            else -> Either.Left(Error.General(e.message))
        }
        emit(result)
    }

suspend fun <T> FirebaseFirestore.safe(block: suspend FirebaseFirestore.() -> T): Either<Error, T> {
    // Only Exception subtypes are caught here; other Throwables still propagate to the caller.
    val result = Either.catchOrThrow<Exception, T> { block() }
    return when (result) {
        is Either.Right -> Either.Right(result.value)
        is Either.Left -> {
            Napier.e { "${result.value}" }
            val error = when (val e = result.value) {
                is FirebaseException -> Error.Firebase(e)
                else -> Error.General(e.message)
            }
            Either.Left(error)
        }
    }
}

fun <T> DocumentSnapshot.safeData(
    strategy: DeserializationStrategy<T>,
    serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE
): Either<Error.Serialization, T> {
    // Only SerializationException is turned into a Left; any other exception from data still
    // throws.
    val result = Either.catchOrThrow<SerializationException, T> { data(strategy, serverTimestampBehavior) }
    return when (result) {
        is Either.Right -> Either.Right(result.value)
        is Either.Left -> {
            // The document path is logged so the document that failed to decode can be found.
            Napier.e { "${result.value} at ${this.reference.path}" }
            Either.Left(Error.Serialization(result.value))
        }
    }
}

fun <T> DocumentSnapshot.safeGet(
    field: String,
    strategy: DeserializationStrategy<T>,
    serverTimestampBehavior: ServerTimestampBehavior = ServerTimestampBehavior.NONE
): Either<Error.Serialization, T> {
    // Same handling as safeData, but only the named field is decoded.
    val result = Either.catchOrThrow<SerializationException, T> { get(field, strategy, serverTimestampBehavior) }
    return when (result) {
        is Either.Right -> Either.Right(result.value)
        is Either.Left -> {
            Napier.e { "${result.value} at ${this.reference.path}" }
            Either.Left(Error.Serialization(result.value))
        }
    }
}
