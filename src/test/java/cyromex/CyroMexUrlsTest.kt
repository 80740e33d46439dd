/*
 * Checks that an empty JSON object decodes to CyroMexUrls with a default CyroMexUrl as ongoing and
 * an empty upcoming list.
 */
package cyromex

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class CyroMexUrlsTest {
    @Test
    fun missingFieldsDecodeToDefaults() {
        val urls = Json.decodeFromString<CyroMexUrls>("{}")
        assertEquals(CyroMexUrl(), urls.ongoing)
        assertEquals(emptyList<CyroMexUrl>(), urls.upcoming)
    }
}
