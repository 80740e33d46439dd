package cyromex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing ongoing decodes to a default CyroMexUrl rather than null; a missing upcoming
 * decodes to an empty list.
 */
@Serializable
@SerialName("com.garnotra.ec.data.live.CyroMexUrls")
public data class CyroMexUrls(public val ongoing: CyroMexUrl? = CyroMexUrl(), public val upcoming: List<CyroMexUrl> = emptyList())
