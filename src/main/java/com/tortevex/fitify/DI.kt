/*
 * Declares Koin dependency graphs: a shared module supplying the Firestore instance plus the
 * exercise-history repository and builder classes, and a function that wraps a caller-supplied
 * unit system resolver together with a unit operator.
 */
package com.tortevex.fitify

import com.tortevex.fitify.domain.ExerciseHistoryRepository
import com.tortevex.fitify.domain.UnitSystemResolver
import com.tortevex.fitify.domain.formatter.UnitOperator
import com.tortevex.fitify.domain.internal.UnitOperatorImpl
import com.tortevex.fitify.domain.internal.exercise.AddAchievementsToExercises
import com.tortevex.fitify.domain.internal.exercise.BuildExerciseHistoryChart
import com.tortevex.fitify.domain.internal.exercise.BuildExerciseHistoryCollection
import com.tortevex.fitify.domain.internal.exercise.BuildExerciseSnapshot
import com.tortevex.fitify.domain.internal.exercise.BuildInstanceSnapshot
import com.tortevex.fitify.domain.internal.exercise.ExerciseHistoryRepositoryImpl
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

val sharedDomainModule = module {
    // Any definition that resolves Firestore receives this same instance for the life of the
    // container.
    single { Firebase.firestore }
    // Each request builds a fresh implementation with constructor arguments resolved from the
    // graph; bind lets callers request it by the interface.
    factoryOf(::ExerciseHistoryRepositoryImpl) bind ExerciseHistoryRepository::class
    factoryOf(::BuildExerciseSnapshot)
    factoryOf(::BuildInstanceSnapshot)
    factoryOf(::BuildExerciseHistoryCollection)
    factoryOf(::BuildExerciseHistoryChart)
    factoryOf(::AddAchievementsToExercises)
}

fun unitSystemModule(system: UnitSystemResolver) = module {
    // The caller's own resolver object is registered, so every lookup returns that exact instance.
    single { system } bind UnitSystemResolver::class
    // Created once, on first request, with constructor arguments resolved from the container.
    singleOf(::UnitOperatorImpl) bind UnitOperator::class
}
