/*
 * Base for use cases taking no input: calling the object runs execute.
 */
package com.tortevex.core

abstract class NoParamsUseCase<out DATA> {

    protected abstract fun execute(): DATA

    operator fun invoke() = execute()
}
