/*
 * Binds each settings control to a stored value in both directions: a flow collected in
 * fragmentScope checks the matching control, and a click listener writes the new choice. Writes
 * for the unit system, the CSV delimiter and the serving size go through save, which reports
 * failure with the error toast. Theme clicks call the night-mode controller directly and have no
 * result to check. onViewCreated also mounts two child panels once and wires six rows to
 * navigation destinations.
 */
package com.talvitra.screens.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.commitNow
import androidx.navigation.fragment.findNavController
import app.csv.fetch.CsvDelimiterStreamProvider
import app.csv.update.UpdateCsvDelimiterUseCase
import app.theme.AppTheme
import app.theme.ThemeChoice
import base.BaseFragment
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import servingsize.ServingSizeState
import servingsize.ServingSizeStateStreamProvider
import servingsize.UpdateServingSizeStateUseCase
import theme.NightModeController
import theme.ThemeStateHolder
import ui.toast.ToastPresenter
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter
import unitsystem.UpdateUnitSystemUseCase
import values.Separator

/**
 * The settings hub: the unit system, the theme, the CSV delimiter and whether serving sizes are
 * adjustable. Each choice shows the stored state; a click saves it through its use case (the theme
 * is applied at once by the night-mode controller). Its rows open the report, backup, restore, CSV,
 * libraries and subscription screens.
 */
class SettingsFragment : BaseFragment() {

    private lateinit var unitSystemStatePresenter: UnitSystemStatePresenter
    private lateinit var updateUnitSystemUseCase: UpdateUnitSystemUseCase
    private lateinit var csvDelimiterStreamProvider: CsvDelimiterStreamProvider
    private lateinit var updateCsvDelimiterUseCase: UpdateCsvDelimiterUseCase
    private lateinit var servingSizeStateStreamProvider: ServingSizeStateStreamProvider
    private lateinit var updateServingSizeStateUseCase: UpdateServingSizeStateUseCase
    private lateinit var themeStateHolder: ThemeStateHolder
    private lateinit var nightModeController: NightModeController
    private lateinit var toastPresenter: ToastPresenter

    /** Saves outlive the screen: a choice made just before leaving is still stored. */
    private lateinit var savingScope: CoroutineScope

    /**
     * Every collaborator must be set here, because the bind methods called from onViewCreated use
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unitSystemStatePresenter = compositionRoot.settingsUnitSystemStatePresenter()
        updateUnitSystemUseCase = compositionRoot.settingsUpdateUnitSystemUseCase()
        csvDelimiterStreamProvider = compositionRoot.settingsCsvDelimiterStreamProvider()
        updateCsvDelimiterUseCase = compositionRoot.settingsUpdateCsvDelimiterUseCase()
        servingSizeStateStreamProvider = compositionRoot.servingSizeStateStreamProvider()
        updateServingSizeStateUseCase = compositionRoot.settingsUpdateServingSizeStateUseCase()
        themeStateHolder = compositionRoot.settingsThemeStateHolder()
        nightModeController = compositionRoot.settingsNightModeController()
        toastPresenter = compositionRoot.toastPresenter()
        savingScope = compositionRoot.mainCoroutineScope()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_hub, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Fitbit connection: connect (with its scopes) or disconnect, whichever applies.
        if (childFragmentManager.fragments.isEmpty()) childFragmentManager.commitNow {
            // The emptiness check stops a second pair of panels being added when the child
            // fragment manager already holds them, such as after they are restored from saved
            // state. commitNow adds them synchronously, before the binds below.
            add(R.id.settings_hub_fitbit_authorization_panel, com.talvitra.screens.fitbit.authorization.AuthorizationFragment())
            add(R.id.settings_hub_fitbit_revocation_panel, com.talvitra.screens.fitbit.revocation.RevocationFragment())
        }
        bindUnitSystem(view.findViewById(R.id.settings_hub_unit_system_group))
        bindTheme(view.findViewById(R.id.settings_hub_theme_group))
        // Each pair maps a row's view id to a navigation destination id. A click navigates to that
        // destination with no arguments.
        listOf(
            R.id.settings_hub_html to R.id.shareHtmlDataFragment,
            R.id.settings_hub_backup to R.id.shareAggregatedDataFragment,
            R.id.settings_hub_restore to R.id.aggregatedDataFragment,
            R.id.settings_hub_csv to R.id.csvFragment,
            R.id.settings_hub_libraries to R.id.librariesFragment,
            R.id.settings_hub_subscription to R.id.subscriptionFragment,
        ).forEach { (row, screen) -> view.findViewById<View>(row).setOnClickListener { findNavController().navigate(screen) } }
        bindCsvDelimiter(view.findViewById(R.id.settings_hub_csv_group))
        bindServingSize(view.findViewById(R.id.settings_hub_serving_size_switch))
    }

    // Click listeners rather than checked-change listeners: showing the stored state checks the
    // buttons too, and that must not be saved again.

    private fun bindUnitSystem(group: RadioGroup) {
        // A click saves even when that button was already checked, because the click listener
        // fires regardless of the current state.
        group.onClick(R.id.settings_hub_unit_metric) { save { updateUnitSystemUseCase(UnitSystem.Metric) } }
        group.onClick(R.id.settings_hub_unit_imperial) { save { updateUnitSystemUseCase(UnitSystem.Imperial) } }
        fragmentScope.launch {
            // The when is an expression with no else, so it must cover every UnitSystem case.
            // Adding a case stops this from compiling until a button is mapped for it.
            unitSystemStatePresenter.unitSystemFlow().collect { unitSystem ->
                group.check(
                    when (unitSystem) {
                        UnitSystem.Metric -> R.id.settings_hub_unit_metric
                        UnitSystem.Imperial -> R.id.settings_hub_unit_imperial
                    }
                )
            }
        }
    }

    private fun bindTheme(group: RadioGroup) {
        // These clicks bypass save, so they get no saving scope and no error toast. The checked
        // button then follows the themeStateHolder flow below.
        group.onClick(R.id.settings_hub_theme_light) { nightModeController.applySetting(AppTheme.LightTheme) }
        group.onClick(R.id.settings_hub_theme_dark) { nightModeController.applySetting(AppTheme.DarkTheme) }
        group.onClick(R.id.settings_hub_theme_system) { nightModeController.applySetting(AppTheme.SystemTheme) }
        fragmentScope.launch {
            themeStateHolder.theme.collect { themeChoice ->
                // The theme state holds only light or dark; following the system shows as its own choice.
                group.check(
                    when {
                        // Order matters. The follow-system test runs first, so a stored dark
                        // choice still shows as the system button while the default night mode
                        // follows the system. It is read at each emission, not observed on its
                        // own.
                        followsSystemTheme() -> R.id.settings_hub_theme_system
                        themeChoice is ThemeChoice.DarkThemeChoice -> R.id.settings_hub_theme_dark
                        else -> R.id.settings_hub_theme_light
                    }
                )
            }
        }
    }

    /**
     * MODE_NIGHT_UNSPECIFIED, the value before any mode is set, counts as following the system
     * too.
     */
    private fun followsSystemTheme(): Boolean =
        AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM ||
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED

    private fun bindCsvDelimiter(group: RadioGroup) {
        // This follows the same pattern as the unit system: each click saves one Separator, and
        // the flow below checks the matching button.
        group.onClick(R.id.settings_hub_csv_comma) { save { updateCsvDelimiterUseCase(Separator.Comma) } }
        group.onClick(R.id.settings_hub_csv_semicolon) { save { updateCsvDelimiterUseCase(Separator.Semicolon) } }
        fragmentScope.launch {
            csvDelimiterStreamProvider.csvDelimiterStream.collect { delimiter ->
                group.check(
                    when (delimiter) {
                        Separator.Comma -> R.id.settings_hub_csv_comma
                        Separator.Semicolon -> R.id.settings_hub_csv_semicolon
                    }
                )
            }
        }
    }

    private fun bindServingSize(switch: SwitchCompat) {
        // By the click the switch has already toggled, so isChecked is the new choice.
        switch.setOnClickListener {
            // For example, tapping a switch that was off makes isChecked true, and Serving is
            // saved. Tapping it again saves Amount.
            val state = if (switch.isChecked) ServingSizeState.Serving else ServingSizeState.Amount
            save { updateServingSizeStateUseCase(state) }
        }
        fragmentScope.launch {
            // Serving checks the switch, and any other state unchecks it.
            servingSizeStateStreamProvider.servingSizeStates().collect { state ->
                switch.isChecked = state is ServingSizeState.Serving
            }
        }
    }

    /**
     * Looks the button up inside the group and replaces any click listener it had before.
     */
    private fun RadioGroup.onClick(buttonId: Int, action: () -> Unit) {
        findViewById<View>(buttonId).setOnClickListener { action() }
    }

    /**
     * Only failure is handled here. On success the controls change only when their flows emit the
     * new value.
     */
    private fun save(update: suspend () -> Result<Unit>) {
        savingScope.launch {
            update().onFailure { toastPresenter.showErrorToast() }
        }
    }
}
