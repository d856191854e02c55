/*
 * Contract for sending an already built file, used after xlsx export.
 */
package llc.arma.ble.domain.repository

import java.io.File

interface EmailRepository {
    fun sendFile(file: File)
}
