/*
 * Stand-in for Firebase Firestore, which no registry here serves: a small working in-memory
 * document store, one per process, shared by every FirebaseFirestore.getInstance(). It starts with
 * the documents of firestore-seed.json (kept in stubs/). Results are handed on through the real
 * play-services-tasks Task, so the app's listeners run on the main thread. Only the members that
 * the app calls are here.
 */
package com.google.firebase.firestore

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

/**
 * Keeps every document in memory for the whole process, with no server, security rules,
 * persistence or offline cache, so data written by one test is still there in the next.
 */
class FirebaseFirestore private constructor() {

    /** Document path ("a/b/c/d") to its fields. */
    private val documents = HashMap<String, MutableMap<String, Any?>>()
    private val listeners = mutableListOf<SnapshotRegistration>()

    fun collection(path: String) = CollectionReference(this, path)

    internal fun read(path: String): Map<String, Any?>? = documents[path]?.toMap()

    /** The documents directly in the collection, in id order. */
    internal fun list(collectionPath: String): List<QueryDocumentSnapshot> =
        documents.keys.filter { it.substringBeforeLast('/') == collectionPath }.sorted()
            .map { QueryDocumentSnapshot(DocumentReference(this, it), read(it)!!) }

    internal fun write(path: String, fields: MutableMap<String, Any?>?) {
        if (fields == null) documents.remove(path) else documents[path] = fields
        val snapshot = DocumentSnapshot(DocumentReference(this, path), read(path))
        for (registration in listeners.filter { it.path == path }) registration.deliver(snapshot)
    }

    internal fun listen(path: String, activity: Activity, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        val registration = SnapshotRegistration(path, listener)
        listeners += registration
        registration.deliver(DocumentSnapshot(DocumentReference(this, path), read(path)))
        // Bound to the activity: the listener stops when the activity stops.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStopped(a: Activity) {
                if (a !== activity) return
                registration.remove()
                a.application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, state: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        return registration
    }

    private inner class SnapshotRegistration(val path: String, val listener: EventListener<DocumentSnapshot>) : ListenerRegistration {
        private var active = true

        fun deliver(snapshot: DocumentSnapshot) {
            // The error argument is always null here, while real listeners can receive a
            // FirebaseFirestoreException.
            Handler(Looper.getMainLooper()).post { if (active) listener.onEvent(snapshot, null) }
        }

        override fun remove() {
            active = false
            listeners.remove(this)
        }
    }

    private fun seed() {
        val text = FirebaseFirestore::class.java.getResourceAsStream("/firestore-seed.json")!!
            .use { it.readBytes().toString(Charsets.UTF_8) }
        val seeded = JSONObject(text).getJSONObject("documents")
        for (path in seeded.keys()) {
            val json = seeded.getJSONObject(path)
            documents[path] = json.keys().asSequence().associateWith { normalize(json.get(it)) }.toMutableMap()
        }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore().apply { seed() } }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared

        /** Whole numbers are stored as Long and other numbers as Double, as Firestore returns them. */
        internal fun normalize(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is Int, is Long, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            else -> value
        }
    }
}

open class Query internal constructor(
    internal val store: FirebaseFirestore,
    internal val path: String,
    private val limit: Int = Int.MAX_VALUE
) {
    fun limit(limit: Long): Query = Query(store, path, limit.toInt())

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(store.list(path).take(limit)))
}

class CollectionReference internal constructor(store: FirebaseFirestore, path: String) : Query(store, path) {
    fun document(id: String) = DocumentReference(store, "$path/$id")
}

class DocumentReference internal constructor(private val store: FirebaseFirestore, val path: String) {

    val id: String get() = path.substringAfterLast('/')

    fun collection(id: String) = CollectionReference(store, "$path/$id")

    /**
     * The task is already complete when returned, so result can be read at once; a real get
     * finishes later and can fail.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, store.read(path)))

    /** Replaces the document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        // Only top-level values are normalized; numbers inside lists or maps stay Int or Float,
        // whereas Firestore returns them as Long or Double.
        store.write(path, data.mapValues { apply(null, it.value) }.toMutableMap())
        return Tasks.forResult(null)
    }

    /** Fails, as Firestore does, when the document does not exist. */
    fun update(field: String, value: Any?): Task<Void> {
        val fields = store.read(path)?.toMutableMap()
            ?: return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))
        fields[field] = apply(fields[field], value)
        store.write(path, fields)
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        store.write(path, null)
        return Tasks.forResult(null)
    }

    /** Delivers the current snapshot once, then again after each write to this document. */
    fun addSnapshotListener(activity: Activity, listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        store.listen(path, activity, listener)

    private fun apply(old: Any?, value: Any?): Any? {
        if (value !is FieldValue) return FirebaseFirestore.normalize(value)
        // A missing or non-numeric field counts as 0.
        val base = old as? Number ?: 0L
        val delta = value.delta
        return if (base is Long && delta is Long) base + delta else base.toDouble() + delta.toDouble()
    }
}

open class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Map<String, Any?>?) {

    val id: String get() = reference.id

    fun exists() = data != null

    operator fun get(field: String): Any? = data?.get(field)
}

class QueryDocumentSnapshot internal constructor(reference: DocumentReference, data: Map<String, Any?>) :
    DocumentSnapshot(reference, data)

class QuerySnapshot internal constructor(private val snapshots: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {

    val documents: List<DocumentSnapshot> get() = snapshots

    fun size() = snapshots.size

    override fun iterator() = snapshots.iterator()
}

class FieldValue private constructor(internal val delta: Number) {
    companion object {
        @JvmStatic
        fun increment(l: Long) = FieldValue(l)
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

/**
 * Carries only a message; the real exception also has a code.
 */
class FirebaseFirestoreException(message: String) : Exception(message)
