package com.navercorp.android.selective.livecommerceviewer.common.tools

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** App-wide event bus: subscribers receive events on the publishing thread. */
object RxBus {

    private val subject = PublishSubject.create<Any>()

    fun publish(event: Any) = subject.onNext(event)

    fun events(): Observable<Any> = subject
}
