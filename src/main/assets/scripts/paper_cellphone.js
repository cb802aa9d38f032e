/* Paper page of the exam screens: each question (.ui-question with id "q_<id>") shows its saved answer and hands
   every new answer to the screen (window.__ExamIns); on a result page it is locked and shows the right answer. */
function __Exam_Answer(q) {
    var inputs = q.querySelectorAll('input, textarea'), answer = [];
    for (var i = 0; i < inputs.length; i++) {
        var input = inputs[i];
        if (input.type == 'radio' || input.type == 'checkbox') {
            if (input.checked) answer.push(input.value);
        } else if (input.value) {
            answer.push(input.value);
        }
    }
    return answer.join(',');
}

function __Exam_Show(q, id) {
    var saved = __ExamIns.getAnswer(id), choices = saved.split(','), inputs = q.querySelectorAll('input, textarea');
    for (var i = 0; i < inputs.length; i++) {
        var input = inputs[i];
        if (input.type == 'radio' || input.type == 'checkbox') input.checked = choices.indexOf(input.value) >= 0;
        else input.value = inputs.length == 1 ? saved : (choices[i] || '');
        input.disabled = !!__ExamIns.getRightAnswer;
    }
    if (__ExamIns.getRightAnswer) {
        var result = document.createElement('div');
        result.className = 'ui-question-result ' + (__ExamIns.isRight(id) ? 'right' : 'wrong');
        result.textContent = '你的答案：' + (saved || '未作答') + '　正确答案：' + __ExamIns.getRightAnswer(id);
        q.appendChild(result);
    } else {
        q.addEventListener('change', function () {
            __ExamIns.saveAnswer(id, __Exam_Answer(q));
        });
    }
}

function __Exam_PaperInit() {
    var questions = document.querySelectorAll('.ui-question[id]');
    for (var i = 0; i < questions.length; i++) __Exam_Show(questions[i], questions[i].id.substring(2));
}

function lose_focus() {
    if (document.activeElement) document.activeElement.blur();
}
