/*
 * Carries a possibly null Uri as the payload of a save-to-file event.
 */
package com.valvario.tradenet.v3.event

import android.net.Uri

class Save2FileEvent(val uri:Uri?)
