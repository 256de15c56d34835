/*
 * Renders a list of diary entries as cards in a RecyclerView, choosing one of five layouts from
 * each entry's type string. getItemViewType turns that string into a DiaryItemType code,
 * onCreateViewHolder decodes the code to inflate the matching layout and holder, and
 * onBindViewHolder calls that holder's mount to fill it. The shared list changes only through
 * updateList, which redraws every row. Task and challenge cards send an Events message when both
 * key and id are set and then call onItemClick; fortune cards call onItemClick only from their
 * share image.
 */
package br.com.quarenex.diary

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.app_components.extensions.safeParseToColorDrawable
import br.com.quarenex.app_components.extensions.safeParseToColorInt
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.diary_data.model.DiaryItem
import br.com.quarenex.events.Events

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_diary_challenge.view.*
import kotlinx.android.synthetic.main.item_diary_fortune.view.*
import kotlinx.android.synthetic.main.item_diary_task.view.*
import kotlinx.android.synthetic.main.item_diary_title.view.*

class DiaryAdapter @Inject constructor(
    private val context: Context,
) : RecyclerView.Adapter<DiaryAdapter.ItemDiaryViewHolder>() {
    companion object {
        /**
         * One of the type strings that getItemViewType routes to the task layout.
         */
        const val MORE = "more"
    }

    // Each value is the integer view type returned by getItemViewType, and getByIndex must map it
    // back to the same constant.
    enum class DiaryItemType(val value: Int) {
        CHALLENGE(0),
        FORTUNE(1),
        TASK(2),
        TITLE(3),
        UNSUPPORTED(-1)
        ;

        companion object {
            /**
             * Any integer other than 0 to 3, including -1, gives UNSUPPORTED, so
             * onCreateViewHolder always has a layout to inflate.
             */
            fun getByIndex(index: Int): DiaryItemType {
                return when (index) {
                    0 -> CHALLENGE
                    1 -> FORTUNE
                    2 -> TASK
                    3 -> TITLE
                    else -> UNSUPPORTED
                }
            }
        }
    }
    // Holds the entries that are shown; positions passed to getItemViewType and onBindViewHolder
    // index into it.
    private val list = mutableListOf<DiaryItem>()
    // Built once from the injected context and reused for every inflation.
    private val li = LayoutInflater.from(context)

    // Defaults to a no-op, so clicks do nothing until a caller assigns a handler.
    var onItemClick: (DiaryItem) -> Unit = {}

    override fun getItemCount(): Int {
        return list.size
    }

    // Matching is exact and case-sensitive: "logMeal" gives 2 (TASK), while "LogMeal" or any
    // unknown type gives -1 (UNSUPPORTED).
    override fun getItemViewType(position: Int): Int {
        // Menu, more, meal logging and chatbot entries share the task layout
        return when (list[position].type) {
            "task", "menu", MORE, "logMeal", "chatbot" -> DiaryItemType.TASK.value
            "title" -> DiaryItemType.TITLE.value
            "fortune" -> DiaryItemType.FORTUNE.value
            "challenge" -> DiaryItemType.CHALLENGE.value
            else -> DiaryItemType.UNSUPPORTED.value
        }
    }

    override fun onBindViewHolder(holder: ItemDiaryViewHolder, position: Int) {
        holder.mount(list[position])
    }

    // The viewType comes from getItemViewType, so a "fortune" entry arrives as 1 and gets the
    // fortune layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDiaryViewHolder {
        return when (DiaryItemType.getByIndex(viewType)) {
            DiaryItemType.CHALLENGE -> {
                ChallengeDiaryViewHolder(li.inflate(
                    R.layout.item_diary_challenge, parent, false))
            }
            DiaryItemType.FORTUNE -> {
                FortuneDiaryViewHolder(li.inflate(R.layout.item_diary_fortune, parent, false))
            }
            DiaryItemType.TASK -> {
                TaskDiaryViewHolder(li.inflate(R.layout.item_diary_task, parent, false))
            }
            DiaryItemType.TITLE -> {
                TitleDiaryViewHolder(li.inflate(R.layout.item_diary_title, parent, false))
            }
            DiaryItemType.UNSUPPORTED -> {
                UnsupportedDiaryViewHolder(li.inflate(
                    R.layout.item_diary_unsupported, parent, false))
            }
        }
    }

    // The given items are copied into the adapter's own list, so later changes to the caller's
    // list do not reach the adapter until the next call.
    fun updateList(items: List<DiaryItem>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    // Base holder; its empty mount is what the unsupported holder keeps.
    open inner class ItemDiaryViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(
        containerView
    ), LayoutContainer {
        open fun mount(diaryItem: DiaryItem) {}
    }

    inner class TitleDiaryViewHolder(containerView: View) :
        ItemDiaryViewHolder(
            containerView
        ), LayoutContainer {
        override fun mount(diaryItem: DiaryItem) {
            containerView.titleDiaryItem.text = diaryItem.title
        }
    }

    inner class ChallengeDiaryViewHolder(
        containerView: View
    ) : ItemDiaryViewHolder(
        containerView
    ), LayoutContainer {
        /**
         * Holders are recycled, so every branch sets both visibility and content; otherwise a
         * blank field could still show an earlier entry's text.
         */
        override fun mount(diaryItem: DiaryItem) {
            if (diaryItem.title.isNullOrBlank()) {
                containerView.titleChallenge.visible(false)
            } else {
                containerView.titleChallenge.text = diaryItem.title
                containerView.titleChallenge.visible(true)
                containerView.titleChallenge.setTextColor(
                    context.safeParseToColorInt(diaryItem.titleColor, R.color.myInverseText)
                )
            }
            if (diaryItem.text.isNullOrBlank()) {
                containerView.textChallenge.visible(false)
            } else {
                containerView.textChallenge.text = diaryItem.text
                containerView.textChallenge.visible(true)
                containerView.textChallenge.setTextColor(
                    context.safeParseToColorInt(diaryItem.textColor, R.color.myInverseText)
                )
            }
            containerView.cardChallenge.setCardBackgroundColor(
                context.safeParseToColorInt(diaryItem.backgroundColor, R.color.blissfulPeach)
            )
            // Locked wins over checked. When unlocked, checked true shows the done icon, false
            // shows the white incomplete icon, and null hides the icon.
            if (diaryItem.locked == true){
                containerView.imageChallengeDone.setImageResource(R.drawable.ic_lock)
                containerView.imageChallengeDone.visible(diaryItem.locked)
            } else {
                val icon =
                    if (diaryItem.checked == true) {
                        R.drawable.ic_task_done
                    } else R.drawable.ic_task_incomp_white
                containerView.imageChallengeDone.setImageResource(icon)
                containerView.imageChallengeDone.visible(diaryItem.checked != null)
            }
            // No placeholder is passed, and the image is scaled to fit inside its view.
            containerView.imageChallenge.load(
                diaryItem.imageUrl,
                null,
                imageScaleType = ImageView.ScaleType.CENTER_INSIDE
            )
            // Only a null URL hides the image; an empty string keeps the view visible.
            containerView.imageChallenge.visible(diaryItem.imageUrl != null)

            // The listener is replaced on every bind, so it captures the entry now bound to this
            // recycled view. The event needs both id and key to be non-empty, while onItemClick
            // always runs.
            containerView.cardChallenge.setOnClickListener {
                if (!diaryItem.id.isNullOrEmpty() && !diaryItem.key.isNullOrEmpty()) {
                    Events.send(diaryItem.key!!, mapOf("id" to diaryItem.id!!), true)
                }
                onItemClick(diaryItem)
            }
        }
    }

    inner class TaskDiaryViewHolder(
        containerView: View
    ) : ItemDiaryViewHolder(
        containerView
    ), LayoutContainer {
        /**
         * Fills a task card; the type strings "task", "menu", "more", "logMeal" and "chatbot" all
         * arrive here.
         */
        override fun mount(diaryItem: DiaryItem) {
            containerView.textTask.text = diaryItem.text
            containerView.titleTask.text = diaryItem.title

            containerView.textTask.visible(diaryItem.text?.isNotEmpty())
            containerView.titleTask.visible(diaryItem.title?.isNotEmpty())

            // The drawable parsed from backgroundColor, or greyscale2 if parsing fails, is the
            // image itself when there is no URL and the placeholder while a URL loads.
            val fallback = context.safeParseToColorDrawable(
                    diaryItem.backgroundColor, R.color.greyscale2)
            if (diaryItem.imageUrl.isNullOrEmpty()) containerView.imageTask.setImageDrawable(fallback)
            else containerView.imageTask.load(
                diaryItem.imageUrl,
                drawablePlaceHolder = fallback
            )

            // Same lock-over-checked rule as the challenge card, but using the non-white
            // incomplete icon.
            if (diaryItem.locked == true){
                containerView.imageTaskDone.setImageResource(R.drawable.ic_lock)
                containerView.imageTaskDone.visible(diaryItem.locked)
            } else {
                val icon = if (diaryItem.checked == true) R.drawable.ic_task_done
                else R.drawable.ic_task_incomp
                containerView.imageTaskDone.setImageResource(icon)
                containerView.imageTaskDone.visible(diaryItem.checked != null)
            }

            // The percentage is treated as a fraction and truncated to 0 to 100: 0.456 gives 45.
            // The label shows the separate progress text rather than this number.
            diaryItem.percentage?.let {
                containerView.textProgressBar.text = diaryItem.progress
                containerView.textProgressBar.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                containerView.progressBar.max = 100
                containerView.progressBar.progress = (it.toFloat() * 100).toInt()
            }
            // When percentage is null the bar keeps whatever values it last had, but its whole row
            // is hidden.
            containerView.layoutHorizontalProgress.visible(diaryItem.percentage != null)
            // Colors are reapplied on every bind so recycled views do not keep an earlier entry's
            // colors.
            containerView.textProgressBar.setTextColor(
                context.safeParseToColorInt(diaryItem.textColor, R.color.mySecondaryText))
            containerView.textTask.setTextColor(
                context.safeParseToColorInt(diaryItem.textColor, R.color.mySecondaryText))
            containerView.titleTask.setTextColor(
                context.safeParseToColorInt(diaryItem.titleColor, R.color.myPrimaryText))
            // The tint falls back to cardInactive, which differs from the greyscale2 fallback used
            // for the image drawable above.
            containerView.imageTask.backgroundTintList = ColorStateList.valueOf(
                    context.safeParseToColorInt(diaryItem.backgroundColor, R.color.cardInactive)
                )

            containerView.cardTask.setOnClickListener {
                if (!diaryItem.id.isNullOrEmpty() && !diaryItem.key.isNullOrEmpty()) {
                    Events.send(diaryItem.key!!, mapOf("id" to diaryItem.id!!), true)
                }
                onItemClick(diaryItem)
            }
        }
    }

    inner class FortuneDiaryViewHolder(
        containerView: View
    ) : ItemDiaryViewHolder(
        containerView
    ), LayoutContainer {
        /**
         * Fills a fortune card; the card itself gets no click listener here.
         */
        override fun mount(diaryItem: DiaryItem) {
            containerView.titleFortune.text = diaryItem.title
            containerView.textFortune.text = diaryItem.text

            containerView.titleFortune.visible(diaryItem.title?.isNotEmpty())
            containerView.textFortune.visible(diaryItem.text?.isNotEmpty())

            containerView.textFortune.setTextColor(
                context.safeParseToColorInt(diaryItem.textColor, R.color.myInverseText)
            )
            containerView.titleFortune.setTextColor(
                context.safeParseToColorInt(diaryItem.titleColor, R.color.myInverseText)
            )
            containerView.cardFortune.setCardBackgroundColor(
                context.safeParseToColorInt(diaryItem.backgroundColor, R.color.cardFortune)
            )

            // The share button is shown only when route is non-empty, and only then does the share
            // image get a click listener that calls onItemClick.
            if (diaryItem.route.isNullOrEmpty()) containerView.fortuneShareButton.visibility = View.GONE
            else {
                containerView.fortuneShareButton.visibility = View.VISIBLE
                containerView.imageFortuneShare.setOnClickListener { onItemClick(diaryItem) }
            }

            containerView.imageFortune.load(
                diaryItem.imageUrl,
                null,
                imageScaleType = ImageView.ScaleType.CENTER_INSIDE
            )
            // As with challenges, only a null URL hides the image.
            containerView.imageFortune.visible(diaryItem.imageUrl != null)
        }
    }

    inner class UnsupportedDiaryViewHolder(
        containerView: View
    ) : ItemDiaryViewHolder(containerView), LayoutContainer {
        /**
         * Binds nothing, so the inflated unsupported layout is shown unchanged.
         */
        override fun mount(diaryItem: DiaryItem) {}
    }
}
