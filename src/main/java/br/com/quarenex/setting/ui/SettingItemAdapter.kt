/*
 * Shows a list of settings rows in a RecyclerView, choosing one of several row layouts from each
 * item's string type. getItemViewType turns the type string into a SettingLayoutTypes int,
 * onCreateViewHolder turns that int back into the enum to inflate a layout and pick a holder, and
 * onBindViewHolder hands the item to that holder's bind. Row clicks pass the item's route to
 * onItemClick, and switch taps pass the item's key and the checked state to sendNotification.
 * updateItem swaps one item and redraws only its row.
 */
package br.com.quarenex.setting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.extensions.load
import br.com.quarenex.setting.R
import br.com.quarenex.setting_data.model.CustomBaseSettingItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_button.view.*
import kotlinx.android.synthetic.main.item_edit_avatar.view.*
import kotlinx.android.synthetic.main.item_edit_profile.view.*
import kotlinx.android.synthetic.main.item_notification.view.*
import kotlinx.android.synthetic.main.item_setting.view.*

class SettingItemAdapter(
    private val items: MutableList<CustomBaseSettingItem>,
    var onItemClick: (route: String) -> Unit = {},
    var sendNotification: ((key: String, enable: Boolean) -> Unit) = { _, _ -> }
) :
    RecyclerView.Adapter<SettingItemAdapter.BaseViewHolder<CustomBaseSettingItem>>() {
    // These strings are matched exactly against item.type; any other value, including null, gets
    // the unsupported layout.
    companion object {
        private const val TYPE_AVATAR = "avatar"
        private const val TYPE_BUTTON = "button"
        private const val TYPE_MENU = "menu"
        private const val TYPE_LOGOUT = "logout"
        private const val TYPE_TEXT = "text"
        private const val TYPE_SWITCH = "switch"
    }

    override fun getItemCount(): Int = items.size
    // For example "logout" maps to MENU and returns 2, while an unknown type such as "slider" maps
    // to UNSUPPORTED and returns -1.
    override fun getItemViewType(position: Int): Int = when (items[position].type) {
        TYPE_AVATAR -> SettingLayoutTypes.AVATAR
        TYPE_BUTTON -> SettingLayoutTypes.BUTTON
        // Logout has no layout of its own, so it is drawn and clicked exactly like a menu row.
        TYPE_LOGOUT -> SettingLayoutTypes.MENU
        TYPE_MENU -> SettingLayoutTypes.MENU
        TYPE_SWITCH -> SettingLayoutTypes.SWITCH
        TYPE_TEXT -> SettingLayoutTypes.TEXT
        else -> SettingLayoutTypes.UNSUPPORTED
    }.value

    // The position argument is passed on, but none of the holders here read it.
    override fun onBindViewHolder(holder: BaseViewHolder<CustomBaseSettingItem>, position: Int) =
        holder.bind(items[position], position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CustomBaseSettingItem> {

        val inflater = LayoutInflater.from(parent.context)
        // This reverses getItemViewType, so each int in getFromValue must match its enum's value,
        // or rows fall through to the unsupported layout.
        return when (SettingLayoutTypes.getFromValue(viewType)) {
            SettingLayoutTypes.AVATAR -> {
                val view = inflater.inflate(R.layout.item_edit_avatar, parent, false)
                EditAvatarViewHolder(view)
            }
            SettingLayoutTypes.BUTTON -> {
                val view = inflater.inflate(R.layout.item_button, parent, false)
                SettingButtonViewHolder(view)
            }
            SettingLayoutTypes.MENU -> {
                val view = inflater.inflate(R.layout.item_setting, parent, false)
                SettingMenuViewHolder(view)
            }
            SettingLayoutTypes.SWITCH -> {
                val view = inflater.inflate(R.layout.item_notification, parent, false)
                NotificationViewHolder(view)
            }
            SettingLayoutTypes.TEXT -> {
                val view = inflater.inflate(R.layout.item_edit_profile, parent, false)
                EditTextViewHolder(view)
            }
            else -> {
                // Any view type without a layout, including -1, gets this layout and a holder
                // whose bind does nothing.
                val view = inflater.inflate(
                    R.layout.item_unsupported_setting,
                    parent,
                    false
                )
                UnsupportedViewHolder(view)
            }
        }
    }

    // index must lie within the list or set throws; notifyItemChanged rebinds only this row, for
    // example to clear a switch's progress spinner.
    fun updateItem(index: Int, item: CustomBaseSettingItem) {
        items[index] = item
        notifyItemChanged(index)
    }

    inner class EditAvatarViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView) {
        override fun bind(item: CustomBaseSettingItem, position: Int) {

            // The avatar image address is read from description, not from imageUrl.
            itemView.imageAvatar.load(item.description, imageScaleType = ImageView.ScaleType.FIT_CENTER)

            // Taps do nothing when the item has no route.
            itemView.contentEditAvatar.setOnClickListener {
                item.route?.let {
                    onItemClick(it)
                }
            }
        }

    }

    inner class SettingButtonViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView) {
        override fun bind(item: CustomBaseSettingItem, position: Int) {
            itemView.buttonSettingItem.text = item.title

            itemView.buttonSettingItem.setOnClickListener {
                item.route?.let { route ->
                    onItemClick.invoke(route)
                }
            }
        }
    }

    inner class SettingMenuViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView) {
        override fun bind(item: CustomBaseSettingItem, position: Int) {
            // Two images come from two separate fields: iconUrl for the small icon and imageUrl
            // for the larger picture.
            itemView.iconSetting.load(item.iconUrl)
            itemView.textItemSetting.text = item.title
            itemView.iconImageSetting.load(item.imageUrl, imageScaleType = ImageView.ScaleType.CENTER_INSIDE)

            itemView.cardItemSetting.setOnClickListener {
                item.route?.let { route ->
                    onItemClick.invoke(route)
                }
            }
        }

    }

    inner class EditTextViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView) {
        override fun bind(item: CustomBaseSettingItem, position: Int) {
            itemView.textItemProfileTitle.text = item.title
            itemView.textItemProfileDescription.text = item.description

            // editable is nullable, and null counts as not editable.
            if (item.editable == true) {
                itemView.buttonEditProfile.visibility = View.VISIBLE

                itemView.buttonEditProfile.setOnClickListener {
                    item.route?.let { route ->
                        onItemClick.invoke(route)
                    }
                }
            } else {
                // Hiding it here matters because a recycled holder may still show the button from
                // an earlier editable item.
                itemView.buttonEditProfile.visibility = View.GONE
            }
        }

    }

    inner class NotificationViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView) {

        private fun handleSwitchValue(item: CustomBaseSettingItem) {
            // A null enable shows the switch as off.
            itemView.switchNotification.isChecked = item.enable ?: false

            if (item.inProgress) {
                itemView.progressSwitchButton.visibility = View.VISIBLE
            } else {
                itemView.progressSwitchButton.visibility = View.GONE
            }
        }

        override fun bind(item: CustomBaseSettingItem, position: Int) {
            itemView.textNotificationTitle.text = item.title

            // By the time this listener runs the switch has already toggled, so isChecked is the
            // new value the user asked for.
            itemView.switchNotification.setOnClickListener {
                item.key?.let { key ->
                    sendNotification(
                        key,
                        itemView.switchNotification.isChecked
                    )
                }

                // The spinner shows at once and stays until a rebind with inProgress false hides
                // it through handleSwitchValue.
                itemView.progressSwitchButton.visibility = View.VISIBLE
            }

            // Setting isChecked in code does not fire the click listener, so binding never sends a
            // notification change.
            handleSwitchValue(item)
        }

    }


    // No bind override, so the base no-op runs and the row shows only its inflated layout.
    inner class UnsupportedViewHolder(itemView: View) :
        BaseViewHolder<CustomBaseSettingItem>(itemView)

    // LayoutContainer needs a containerView, and this one returns the holder's itemView.
    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Empty by default so holders with nothing to fill need no override.
         */
        open fun bind(item: T, position: Int) {

        }
    }

    // value is the int RecyclerView keeps as the view type; UNSUPPORTED uses -1 so it cannot clash
    // with the real layouts 0 to 4.
    enum class SettingLayoutTypes(val value: Int) {
        AVATAR(0),
        BUTTON(1),
        MENU(2),
        SWITCH(3),
        TEXT(4),
        UNSUPPORTED(-1);

        companion object {
            /**
             * Ints with no entry, such as 5 or -7, resolve to UNSUPPORTED.
             */
            fun getFromValue(value: Int): SettingLayoutTypes {
                return when (value) {
                    0 -> AVATAR
                    1 -> BUTTON
                    2 -> MENU
                    3 -> SWITCH
                    4 -> TEXT
                    else -> UNSUPPORTED
                }
            }
        }
    }
}
