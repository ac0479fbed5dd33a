package screenview

/**
 * Makes the views of whole screens.
 */
interface ScreenViewFactory
