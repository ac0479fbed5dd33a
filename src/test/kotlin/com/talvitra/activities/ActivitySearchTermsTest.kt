/*
 * Tests two things. First, SearchTermStateProcessor turns a typed query, a cleared query and a
 * chosen past search into search request states, read from its state flow. Second, a search record
 * is stored once through UpsertSearchTermRecordUseCase and removed through
 * DeleteSearchTermRecordUseCase, as seen through SearchTermRepository's record flow.
 */
package com.talvitra.activities

import activity.delete.DeleteSearchTermRecordUseCase
import app.activity.Activity
import app.activity.usecases.UpsertSearchTermRecordUseCase
import app.search.SearchTermRepository
import app.search.SearchTermStateProcessor
import app.search.model.SearchRequestState
import app.search.model.SearchTermRecord
import app.search.model.SearchTermState
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivitySearchTermsTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    @Test
    fun typedQueryIsSplitIntoWordsAndAPastSearchIsRunAgain() = runBlocking {
        val processor = SearchTermStateProcessor()
        val states = mutableListOf<SearchRequestState>()
        // The states are conflated, so each one is awaited before the next is handled.
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { processor.getStates().collect { states.add(it) } }

        // Each wait loop runs under the timeout, so a state that never arrives fails the test
        // after ten seconds instead of hanging.
        withTimeout(10_000) {
            // The conflating collector subscribes in its own coroutine; a state emitted before that is lost.
            delay(100)
            // The leading and trailing spaces, the comma and the double space are all dropped, and
            // the words keep their case.
            processor.handleState(SearchTermState.Primary(" Brisk walk,  uphill "))
            while (states.size < 1) delay(10)
            processor.handleState(SearchTermState.Empty)
            while (states.size < 2) delay(10)
            // A chosen past search yields Secondary rather than Primary.
            processor.handleRecord(SearchTermRecord(SearchTermRecord.State("swim")))
            while (states.size < 3) delay(10)
        }
        // runBlocking waits for all of its children, so the collector has to be cancelled for the
        // test to return.
        collecting.cancel()

        val (typed, cleared, past) = states
        assertEquals(listOf("Brisk", "walk", "uphill"), (typed as SearchRequestState.Primary).terms.map { it.value })
        assertEquals(SearchRequestState.Empty, cleared)
        assertEquals(listOf("swim"), (past as SearchRequestState.Secondary).terms.map { it.value })
    }

    @Test
    fun searchIsRememberedOnceAndForgotten() = runBlocking {
        val dao = database.activitySearchTermRecordDao()
        val record = SearchTermRecord.create(listOf(Activity.SearchTerm("brisk"), Activity.SearchTerm("walk")))
        // The same flow is read with first() after each step, so every read shows the stored
        // records at that moment.
        val records = SearchTermRepository(dao).getRecords()

        assertTrue(UpsertSearchTermRecordUseCase(dao).execute(record).isSuccess)
        // The second upsert of the same record must still succeed, and must leave a single record
        // whose terms are joined by a space.
        assertTrue(UpsertSearchTermRecordUseCase(dao).execute(record).isSuccess)
        assertEquals(listOf("brisk walk"), records.first().map { it.state.value })

        assertTrue(DeleteSearchTermRecordUseCase(dao).execute(record).isSuccess)
        assertTrue(records.first().isEmpty())
    }
}
