package macros

import app.dashboard.mealentries2.MealEntriesMvc

/** View showing the macros chart. */
internal interface MacrosChartViewMvc : MealEntriesMvc
