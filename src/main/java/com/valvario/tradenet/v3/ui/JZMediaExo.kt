package com.valvario.tradenet.v3.ui

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The player engine VideoPlayerActivity hands Jzvd. The ExoPlayer engine of this name isn't in the
 * build; this one plays through the system MediaPlayer that Jzvd ships (JZMediaSystem).
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)
