/*
 * Checked exception for transfer failures, with or without a message.
 */
package com.zenberio.transfer.exception;

public class IMTransferException extends Exception {
	
	public IMTransferException(){
		
	}
	
	public IMTransferException(String msg){
		super(msg);
	}

}
