/*
 * Subclasses FileProvider without changes, giving it a separate provider class.
 */
package com.prirevio.apartment.saas.update

import androidx.core.content.FileProvider

class UpdateFileProvider : FileProvider() {

}
