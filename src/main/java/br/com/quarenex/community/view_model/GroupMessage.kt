/*
 * Shape of the JSON text frames parsed from the group socket.
 */
package br.com.quarenex.community.view_model

data class GroupMessage(
  val message: Int,
  val type: String
)
