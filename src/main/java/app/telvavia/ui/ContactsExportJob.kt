/*
 * Exports a list of card records into the device contacts. run first starts an image load for each
 * card's logo, turns each loaded drawable into a 500 by 500 bitmap held in the activity's
 * bitmapCache under the card id, and blocks until a latch started at total reaches zero. It then
 * writes each card as its own contact batch, adding a photo row when the cache holds a bitmap for
 * that card. After each batch it updates the progress dialog on the main thread, and at the end it
 * swaps that dialog for a success dialog.
 */
package app.telvavia.ui

import android.content.ContentProviderOperation
import android.content.ContentProviderOperation.newInsert
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.RawContacts
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.net.MediaUrls
import app.net.MediaUrls.ImageType
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * total serves both as the latch count and as the denominator of the progress percentage.
 */
internal class ContactsExportJob(
    private val total: Int,
    private val cards: ArrayList<TelvaViaTable>,
    private val dialog: MsgDialog,
    private val activity: ExportActivity
) {
    suspend fun run() {
        // Each of the three load callbacks below counts down once, so await returns after total
        // callbacks have fired.
        val latch = CountDownLatch(total)
        cards.forEach { table ->
            MediaUrls.MediaUrlBuilder.imageRequest(
                table.logo,
                ImageType.CARD_LOGO
            )
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Fixed output size: every cached logo ends up 500 by 500 whatever its
                        // source shape, so a 1000 by 600 logo is stretched, not cropped.
                        val width = 500
                        val height = 500
                        val targetBitmap = activity.bitmapCache
                        val key = table.id
                        // Declared nullable but set to RGB_565, so the null checks below never
                        // match and the fallback bitmap is also RGB_565, which has no alpha
                        // channel.
                        val config: Bitmap.Config? = Bitmap.Config.RGB_565
                        // The source bitmap is reused or scaled only when the drawable wraps an
                        // RGB_565 bitmap. Any other drawable, including an ARGB_8888 bitmap, is
                        // redrawn onto a new canvas.
                        val bitmap =
                            if (resource is BitmapDrawable && (config == null || resource.bitmap.config == config)) {
                                // A 500 by 500 source is stored as the same bitmap object. Any
                                // other size goes through filtered scaling, so 250 by 250 becomes
                                // 500 by 500.
                                if (width == resource.intrinsicWidth && height == resource.intrinsicHeight) {
                                    resource.bitmap
                                } else {
                                    Bitmap.createScaledBitmap(
                                        resource.bitmap,
                                        width,
                                        height,
                                        true
                                    )
                                }
                            } else {
                                // Drawing into the new bitmap needs the bounds set to the full 500
                                // by 500 area, so the old bounds are saved here and restored after
                                // the draw.
                                val rect = resource.bounds
                                val left = rect.left
                                val top = rect.top
                                val right = rect.right
                                val bottom = rect.bottom
                                val bmp = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
                                resource.setBounds(0, 0, width, height)
                                resource.draw(Canvas(bmp))
                                resource.setBounds(left, top, right, bottom)
                                bmp
                            }
                        // A card whose load failed or was cleared gets no entry here, and the
                        // contact loop then writes it without a photo.
                        targetBitmap[key] = bitmap
                        latch.countDown()
                    }

                    // A cleared load also counts down, so the wait below still gets its count.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        latch.countDown()
                    }

                    // So does a failed one.
                    override fun onLoadFailed(errorDrawable: Drawable?) = latch.countDown()
                })
        }
        // Wait until every card logo has been handled before writing contacts
        latch.await()
        // Each card is its own batch. If applyBatch throws partway, the earlier cards' contacts
        // are already saved and the exception leaves run.
        cards.forEachIndexed { index, table ->
            val phone = table.phone_num ?: ""
            val email = table.email ?: ""
            val website = table.website ?: ""
            val company = table.company_address ?: ""
            val city = table.city ?: ""
            val state = table.province ?: ""
            val zip = table.zip ?: ""
            val org = table.company_name ?: ""
            val title = table.job_title ?: ""
            val list = arrayListOf<ContentProviderOperation>()
            // Operation 0 creates the raw contact with no account set.
            list += newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build()
            // The back reference to index 0 fills RAW_CONTACT_ID with the id that operation 0
            // produces when the batch is applied, so every row attaches to the new contact.
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                )
                .withValue(
                    CommonDataKinds.StructuredName.DISPLAY_NAME,
                    table.fullName
                )
                .build()
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Phone.NUMBER, phone)
                .withValue(
                    CommonDataKinds.Phone.TYPE,
                    CommonDataKinds.Phone.TYPE_WORK
                )
                .build()
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Email.CONTENT_ITEM_TYPE
                )
                .withValue(CommonDataKinds.Email.ADDRESS, email)
                .withValue(
                    CommonDataKinds.Email.TYPE,
                    CommonDataKinds.Email.TYPE_WORK
                )
                .build()
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Website.CONTENT_ITEM_TYPE
                )
                .withValue(CommonDataKinds.Website.URL, website)
                .withValue(
                    CommonDataKinds.Website.TYPE,
                    CommonDataKinds.Website.TYPE_WORK
                )
                .build()
            // The same company address string fills both the formatted address and the street.
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                )
                .withValue(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, company)
                .withValue(CommonDataKinds.StructuredPostal.STREET, company)
                .withValue(CommonDataKinds.StructuredPostal.CITY, city)
                .withValue(CommonDataKinds.StructuredPostal.REGION, state)
                .withValue(CommonDataKinds.StructuredPostal.COUNTRY, table.country_name)
                .withValue(CommonDataKinds.StructuredPostal.POSTCODE, zip)
                .withValue(
                    CommonDataKinds.StructuredPostal.TYPE,
                    CommonDataKinds.StructuredPostal.TYPE_WORK
                )
                .build()
            list += newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                )
                .withValue(
                    CommonDataKinds.Organization.COMPANY,
                    org
                )
                .withValue(CommonDataKinds.Organization.TITLE, title)
                .withValue(
                    CommonDataKinds.Organization.TYPE,
                    CommonDataKinds.Organization.TYPE_WORK
                )
                .build()

            val bitmap = activity.bitmapCache[table.id]
            if (bitmap != null) {
                // The cached bitmap is encoded as JPEG at quality 80 and the bytes are stored
                // directly in the photo row.
                ByteArrayOutputStream().use { bo ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bo)
                    val bitmapByte = bo.toByteArray()
                    list += newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        )
                        .withValue(CommonDataKinds.Photo.PHOTO, bitmapByte)
                        .build()
                }
            }
            activity.contentResolver.applyBatch(ContactsContract.AUTHORITY, list)
            withContext(Dispatchers.Main) {
                // index is zero-based. With total 4 the progress reads 25, 50, 75 and 100 percent.
                dialog.contentView.text =
                    activity.getString(R.string.exporting, ((index + 1) * 100f / total).roundToInt())
            }
        }
        // This point is reached only after every batch has been applied. Confirming the new dialog
        // finishes the activity.
        dialog.dismissAllowingStateLoss()
        MsgDialog().apply {
            setContent(this@ContactsExportJob.activity.getString(R.string.contacts_added))
            positiveText = this@ContactsExportJob.activity.getString(R.string.ok)
            setConfirmListener { this@ContactsExportJob.activity.finish() }
        }.show(activity.supportFragmentManager)
    }
}
