package click

import com.lsjwzh.widget.text.ReadMoreTextView

/** The share page's ellipsis: the cut-off post text ends without a "…" (the read-more label follows). */
class EllipsisSpan : ReadMoreTextView.EllipsisSpan("")
