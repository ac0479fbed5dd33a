package app.bodyweight.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import app.auth.model.AuthorizationState
import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.entity.BodyWeightWithId
import app.bodyweight2.BodyWeightEvaluation
import app.bodyweight2.WeightChange
import bodyweight.fetch.CreateBodyWeightPresenter
import bodyweight.serialization.BodyWeightWrapper
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.BodyWeightId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import screens.bodyweight.BaseBodyWeightFragment
import screens.bodyweight.BodyWeightFragmentDirections

/**
 * The body-weight form of the selected day: the weight steps by 0.1, 1 or 10 in the chosen unit
 * (kg or lb) and Save stores it. Opened with a bodyWeightId (the JSON the navigators write) it
 * modifies that stored weight; the create destination opens it without one, and Save creates the
 * day's weight. With Fitbit connected, the saved weight is logged there too. When modifying,
 * Delete opens the body-weight tab's deletion dialog for the entry.
 */
class ModifyBodyWeightFragment : BaseBodyWeightFragment() {

    private lateinit var presenter: CreateBodyWeightPresenter
    private lateinit var navigator: ModifyBodyWeightFragmentNavigator

    /**
     * Null on the create destination, which passes no bodyWeightId (fromBundle would throw).
     */
    private var args: ModifyBodyWeightFragmentArgs? = null

    private lateinit var dateView: TextView
    private lateinit var weightView: TextView
    private lateinit var unitView: TextView
    private lateinit var changeView: TextView

    /**
     * The collectors run while the screen is started; onStop cancels them.
     */
    private var stateJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = arguments?.takeIf { it.containsKey("bodyWeightId") }?.let(ModifyBodyWeightFragmentArgs::fromBundle)
        presenter = binding.bodyWeightEntryPresenter
        navigator = binding.bodyWeightEntryNavigator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = viewMvcFactory.layoutInflater.inflate(R.layout.fragment_modify_body_weight, container, false)
        dateView = view.findViewById(R.id.body_weight_entry_date)
        weightView = view.findViewById(R.id.body_weight_entry_weight)
        unitView = view.findViewById(R.id.body_weight_entry_unit)
        changeView = view.findViewById(R.id.body_weight_entry_change)
        view.findViewById<Toolbar>(R.id.body_weight_entry_toolbar).setNavigationOnClickListener { navigator.navigateUp() }
        view.findViewById<View>(R.id.body_weight_entry_minus_ten).setOnClickListener { step { decreaseByTen() } }
        view.findViewById<View>(R.id.body_weight_entry_minus_one).setOnClickListener { step { decreaseByOne() } }
        view.findViewById<View>(R.id.body_weight_entry_minus_point_one).setOnClickListener { step { decreaseByPointOne() } }
        view.findViewById<View>(R.id.body_weight_entry_plus_point_one).setOnClickListener { step { increaseByPointOne() } }
        view.findViewById<View>(R.id.body_weight_entry_plus_one).setOnClickListener { step { increaseByOne() } }
        view.findViewById<View>(R.id.body_weight_entry_plus_ten).setOnClickListener { step { increaseByTen() } }
        view.findViewById<View>(R.id.body_weight_entry_save).setOnClickListener { save() }
        args?.let { args ->
            view.findViewById<View>(R.id.body_weight_entry_delete).apply { visibility = View.VISIBLE }
                .setOnClickListener { delete(args) }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        stateJob = uiScope.launch {
            binding.selectedDateLabelProvider().labelStream.onEach { dateView.text = it }.launchIn(this)
            presenter().onEach(::bindEvaluation).launchIn(this)
        }
    }

    override fun onStop() {
        super.onStop()
        stateJob?.cancel()
    }

    private fun bindEvaluation(evaluation: BodyWeightEvaluation) {
        weightView.text = evaluation.weightLabel
        unitView.text = evaluation.weightUnitLabel
        changeView.text = (evaluation.change as? WeightChange.LabeledChange)?.amountLabel.orEmpty()
    }

    /**
     * The presenter converts the step to kilograms for the chosen unit system.
     */
    private fun step(change: suspend CreateBodyWeightPresenter.() -> Unit) {
        uiScope.launch { presenter.change() }
    }

    /**
     * Stores the weight the form shows, then returns to the body-weight tab; a failed save stays
     * here with an error toast.
     */
    private fun save() {
        uiScope.launch {
            val evaluation = presenter().first()
            val saved = args?.let { modify(it, evaluation) } ?: binding.createBodyWeightLocalUseCase(evaluation)
            if (saved.isFailure) {
                binding.toastPresenter().showErrorToast()
                return@launch
            }
            // In the application's scope, so leaving the screen doesn't cancel the Fitbit log.
            binding.coroutineScope.launch { updateFitbitId(evaluation) }
            binding.toastPresenter().showChangesSavedToast()
            navigator.navigateToDirections()
        }
    }

    /**
     * The deletion dialog is an action of the body-weight tab, so the form first goes back there.
     */
    private fun delete(args: ModifyBodyWeightFragmentArgs) {
        val navController = findNavController()
        navigator.navigateUp()
        navController.navigate(BodyWeightFragmentDirections.actionToDeleteBodyWeight(args.bodyWeightId))
    }

    private suspend fun modify(args: ModifyBodyWeightFragmentArgs, bodyWeight: BodyWeight): Result<Unit> = runCatching {
        val id = Json.decodeFromString(BodyWeightWrapper.serializer(), args.bodyWeightId).bodyWeightId
        binding.bodyWeightEntryRepository.updateBodyWeight(BodyWeightWithId(id, BodyWeightEntity(bodyWeight)))
    }

    /**
     * Only while Fitbit is connected: logs the weight there and links the log to the stored row.
     */
    private suspend fun updateFitbitId(bodyWeight: BodyWeight) {
        val state = binding.fitbitAuthorizationStateStreamProvider.getAuthorizationStateStream().first()
        if (state !is AuthorizationState.Authorized) return
        binding.bodyWeightIdUpdater.saveBodyWeight(BodyWeightId(bodyWeight.localDate), bodyWeight.weight)
            .onRight { binding.cacheBodyWeightIdUseCase(it) }
    }
}
