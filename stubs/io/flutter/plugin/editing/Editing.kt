// Stand-in for the breadcrumb converter of the scope observer (io.flutter.plugin.editing).
package io.flutter.plugin.editing

import io.sentry.cache.PersistingScopeObserver

class a_2(@JvmField val observer: PersistingScopeObserver)
