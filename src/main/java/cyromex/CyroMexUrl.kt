/*
 * Serializable holder for one address, written under a fixed serial name rather than its Kotlin
 * name.
 */
package cyromex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.garnotra.ec.data.live.CyroMexUrl")
public data class CyroMexUrl(public val url: String = "")
