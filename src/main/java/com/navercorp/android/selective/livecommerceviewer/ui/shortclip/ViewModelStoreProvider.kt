/*
 * Turns a ViewModelStoreOwner producer into a ViewModelStore producer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The owner is produced again on each call, not cached.
        return ownerProducer().viewModelStore
    }
}
