package com.tortevex.core.notification

/**
 * A kind of notification; enums implement it and name is what analytics logs.
 */
interface NotificationType {
    val name: String
}
