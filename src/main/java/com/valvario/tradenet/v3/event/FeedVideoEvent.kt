/*
 * Carries an optional list of picked videos as an event payload.
 */
package com.valvario.tradenet.v3.event

import com.luck.picture.lib.entity.LocalMedia

class FeedVideoEvent (val selectList: List<LocalMedia>? = null)
