/*
 * Renders the change-password form from an immutable State and reports every user action upward
 * through onEvent, without changing the password text itself. Each keystroke in the two fields
 * becomes an OnPasswordChanged or OnRePasswordChanged event, so the shown text changes only once
 * the caller supplies a new State. The only local state is one show/hide flag per field, which
 * TrailingPasswordIcon toggles. No validation happens here: a non-null state.exception marks both
 * fields as errors and picks the message under the second field, and the two buttons send OnChange
 * and OnNavigateUp.
 */
package llc.arma.ble.app.ui.screen.password.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.SecondaryButton
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.Event
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State
import llc.arma.ble.app.ui.screen.password.ChangePasswordContract.State.ValidationException

@Composable
fun Display(
    onEvent: (Event) -> Unit,
    state: State
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // remember keeps each flag across recompositions, so a reveal survives typing, but the
        // flags reset when Display leaves composition; the two are independent, so revealing one
        // field leaves the other masked.
        var passwordVisibility by remember { mutableStateOf(false) }
        var rePasswordVisibility by remember { mutableStateOf(false) }

        // One flag drives isError on both fields, so either exception kind outlines both of them.
        val isError = state.exception != null

        // Declared var so the same holder can be reassigned for the second field; the first
        // TextField has already been given this value by then, so the later reassignment does not
        // affect it.
        var visualTransformation: VisualTransformation =
            if (passwordVisibility) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            }

        TextField(
            value = state.password,
            onValueChange = remember(onEvent) {
                { onEvent(Event.OnPasswordChanged(it)) }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Новый пароль") },
            trailingIcon = {
                TrailingPasswordIcon(
                    visible = passwordVisibility,
                    onClick = { passwordVisibility = passwordVisibility.not() }
                )
            },
            supportingText = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted spacer takes all free width, pushing the counter to the right
                    // edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "${state.password.length}/6",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            },
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Next
            ),
            singleLine = true,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Recomputed from the second field's own flag, so the two fields can be masked
        // independently.
        visualTransformation =
            if (rePasswordVisibility) {
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            }

        TextField(
            value = state.rePassword,
            onValueChange = remember(onEvent) {
                { onEvent(Event.OnRePasswordChanged(it)) }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Введите пароль еше раз") },
            trailingIcon = {
                TrailingPasswordIcon(
                    visible = rePasswordVisibility,
                    onClick = { rePasswordVisibility = rePasswordVisibility.not() }
                )
            },
            supportingText = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The error message appears only under the second field, left of the counter,
                    // while both fields turn red.
                    if (isError) {
                        val text = when (state.exception) {
                            is ValidationException.WrongLength -> {
                                "Неверная длинна"
                            }

                            is ValidationException.PasswordsNotMatch -> {
                                "Пароли не совпадают"
                            }

                            // Needed to make the when exhaustive over the nullable exception type;
                            // inside this branch isError is true, so the null case only yields
                            // empty text.
                            null -> ""
                        }
                        Text(
                            text = text,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "${state.rePassword.length}/6",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            },
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword
            ),
            singleLine = true,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // OnChange carries no data, so the password values must come from the state held by
        // whoever handles the event.
        PrimaryButton(
            text = "Применить",
            onClick = remember(onEvent) {
                { onEvent(Event.OnChange) }
            }
        )

        Spacer(modifier = Modifier.height(12.dp))

        SecondaryButton(
            text = "Отменить",
            onClick = remember(onEvent) {
                { onEvent(Event.OnNavigateUp) }
            }
        )

    }

}

/**
 * Shows the open-eye icon while the text is visible and the crossed-out icon while it is masked;
 * the click only flips the caller's flag.
 */
@Composable
private fun TrailingPasswordIcon(visible: Boolean, onClick: () -> Unit) {

    IconButton(
        onClick = onClick
    ) {
        Icon(
            imageVector = if (visible) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
            contentDescription = null
        )
    }

}
