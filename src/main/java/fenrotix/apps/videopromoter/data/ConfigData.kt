/*
 * Holds app settings with a default for every field, so an instance made without arguments is
 * complete. @Keep stops shrinking tools from removing or renaming the class. The default viewRatio
 * is about 0.667.
 */
package fenrotix.apps.videopromoter.data

import androidx.annotation.Keep
import app.billing.InAppProduct

@Keep
data class ConfigData(var coinRatio:Int = 2, var allowDuplicate:Boolean = false, var priorityEnabled:Boolean = false, var iapEnabled: Boolean = false,
                      var viewRatio: Float = 2/3f,
                      var view_array: List<String> = listOf("25","50","100","200","300","400","500","750","1000"),
                      var duration_array: List<String> = listOf("45","60","90","120","150","180","240","300","360","420","480","540"),
                      var in_app_purchase: ArrayList<InAppProduct> = arrayListOf())
