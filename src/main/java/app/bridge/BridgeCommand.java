package app.bridge;

import android.text.TextUtils;

import com.alipay.sdk.m.u.a;

import java.util.ArrayList;
import java.util.List;

import com.alipay.sdk.m.u.SdkEnvironment;

import com.alipay.sdk.m.u.PhoneState;

import org.json.JSONObject;

public class BridgeCommand {

    public String command;
    public a type;
    public String[] args;

    public BridgeCommand(String command, a type){
        this.command = command;
        this.type = type;
    }

    public static List<BridgeCommand> parseCommands(JSONObject jsonObject){
        List<BridgeCommand> bridgeCommands = new ArrayList<>();
        if (jsonObject == null) return bridgeCommands;
        String str = jsonObject.optString("name","");
        String[] commands = splitCommands(str);
        if (commands == null) return bridgeCommands;
        for (int i = 0; i < commands.length; i++){
            a type = a.fromCommand(commands[i]);
            if (type != a.None){
                BridgeCommand bridgeCommand = new BridgeCommand(commands[i], type);
                String[] args = parseArgs(commands[i]);
                bridgeCommand.args = args;
                bridgeCommands.add(bridgeCommand);
            }
        }
        return bridgeCommands;
    }

    public static String[] splitCommands(String commands){
        if (!TextUtils.isEmpty(commands)){
            return commands.split(";");
        }else {
            return null;
        }
    }

    public static void execute(BridgeCommand command) {
        String[] args = command.getArgs();
        if(args == null || args.length != 3){
            return;
        }

        if(TextUtils.equals("tid", args[0])){
            PhoneState phoneState = PhoneState.getInstance(SdkEnvironment.getInstance().getConfig());
            if(TextUtils.isEmpty(args[1])){
                return;
            }
            if(TextUtils.isEmpty(args[2])){
                return;
            }
            phoneState.setValue(args[1] ,args[2]);
        }
    }

    public static String[] parseArgs(String commands){
        List<String> argList = new ArrayList<>();
        int openParenthesesIndex = commands.indexOf('(');  // 找到 '(' 的索引
        int closeParenthesesIndex = commands.lastIndexOf(')');  // 找到 ')' 的索引
        if (openParenthesesIndex != -1 && closeParenthesesIndex != -1 && closeParenthesesIndex > openParenthesesIndex) {
            String argsString = commands.substring(openParenthesesIndex + 1, closeParenthesesIndex);  // 擷取括號內的內容
            // 以 ' , ' 形式的分隔符切割參數
            String[] args = argsString.split("' *, *'", -1);

            for (String arg : args) {
                arg = arg.trim().replaceAll("\'","").replaceAll("\"","");
                argList.add(arg);
            }
            return argList.toArray(new String[0]);
        }
        return null;
    }

    public a getType() {
        return type;
    }

    public String[] getArgs() {
        return args;
    }
}
