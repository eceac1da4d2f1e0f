/*
 * Lists cloud storage files with a checkbox, display name, readable size and a type icon chosen
 * from the extension of unique_name. Check state comes from selectedFolders, which convert only
 * reads. Checkbox taps go to the adapter's child-click listener, so the caller can update the list
 * and redraw.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CloudFolderListBean.DataBean

class CloudFolderAdapter :
    BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_cloud_storage) {

    @JvmField
    val selectedFolders = ArrayList<DataBean>()

    override fun convert(holder: BaseViewHolder, item: DataBean?) {
        val checkbox = holder.getView<AppCompatCheckBox>(R.id.cb_cloud_folder)

        // Compared with DataBean's equals. The checkbox is set on every bind so recycled rows
        // never keep an old state.
        checkbox.isChecked = selectedFolders.any { it == item }

        holder.addOnClickListener(R.id.cb_cloud_folder)

        item?.let {
            holder.setText(R.id.tv_folder_name, it.real_name)
            holder.setText(
                R.id.tv_folder_size,
                when {
                    it.file_size == 0.0 -> "Unknown size"
                    // Size is treated as bytes: 512 gives "0.50kb", while 2097152 is 2048 KB and
                    // so switches to "2.00mb".
                    it.file_size / 1024 < 1024 -> "${"%.2f".format(it.file_size / 1024)}kb"
                    else -> "${"%.2f".format(it.file_size / 1024 / 1024)}mb"
                }
            )

            // names without an extension fall back to the default icon
            val fileType = (it.unique_name ?: "")
                .split(".")
                .drop(1).lastOrNull()
            val icon = holder.getView<ImageView>(R.id.iv_folder_icon)
            // For "report.final.pdf" the split gives report, final and pdf; dropping the first
            // part and taking the last yields "pdf". Matching is case-sensitive, so "PDF" gets the
            // default icon.
            when(fileType) {
                "pdf" -> icon.setImageResource(R.drawable.file_icon_pdf)
                "jpg" -> icon.setImageResource(R.drawable.file_icon_jpg)
                "png" -> icon.setImageResource(R.drawable.file_icon_png)
                "doc" -> icon.setImageResource(R.drawable.file_icon_doc)
                "docx" -> icon.setImageResource(R.drawable.file_icon_docx)
                "xls" -> icon.setImageResource(R.drawable.file_icon_xls)
                "xlsx" -> icon.setImageResource(R.drawable.file_icon_xlsx)
                else -> icon.setImageResource(R.drawable.file_icon_null)
            }
        }


    }
}
