/*
 * Intent type carrying an error message string through MVI flows.
 */
package com.app.base.mvi

class ErrorState(val errorMessage: String) : MviIntent
