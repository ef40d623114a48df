/*
 * Base for use cases with one input: calling the object with params runs execute.
 */
package com.tortevex.core

abstract class UseCase<in PARAMS, out DATA> {

    protected abstract fun execute(params: PARAMS): DATA

    operator fun invoke(params: PARAMS) = execute(params)
}
