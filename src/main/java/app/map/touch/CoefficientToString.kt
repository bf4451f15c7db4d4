/*
 * Formats an AffineCoefficient as text listing its start and end values.
 */
package app.map.touch

import com.quarelor.data.AffineCoefficient

internal object CoefficientToString : (AffineCoefficient) -> String {
    override fun invoke(coefficient: AffineCoefficient): String =
        "start=${coefficient.start} end=${coefficient.end}"
}
