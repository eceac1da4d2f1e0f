package nearby

import app.toolbar.FancyToolbar

/** The tabs set the toolbar's title by setTitle; the config's written form is updateTitle. */
fun FancyToolbar.ToolbarConfig.setTitle(title: String?) = updateTitle(title)
